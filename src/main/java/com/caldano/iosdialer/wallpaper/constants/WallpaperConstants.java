/*
 * Holds the shared keys and names used by the wallpaper screens. These are the two sheet IDs that
 * GetWallpaperData sends as the feed path segment, the intent extra keys for the wallpaper list
 * and the selected position, the result extra keys, and the folder and file names for saved
 * images.
 */
package com.caldano.iosdialer.wallpaper.constants;

public class WallpaperConstants {

    /**
     * Standard wallpapers Google Sheets ID
     */
    public static final String SHEET_STANDARD_ID = "YOUR_STANDARD_SHEET_ID";
    /**
     * Premium wallpapers Google Sheets ID
     */
    public static final String SHEET_PREMIUM_ID = "YOUR_PREMIUM_SHEET_ID";

    public static final String INTENT_WALLPAPER_LIST_PARCEL = "ios.wallpaper.list";
    public static final String INTENT_SELECTED_ITEM_POSITION = "ios.current.item";
    public static final String WALLPAPER_BIG_IMAGE_SAVE = "wallpaper.result.extra.save";
    public static final String WALLPAPER_BIG_IMAGE_ERROR = "wallpaper.result.extra.error";
    public static final String WALLPAPER_FOLDER = "ioswallpapers";
    public static final String WALLPAPER_FILE_NAME = "wallpaper.jpg";
    public static final String BLURR_FILE_NAME = "blurr.jpg";
}
