package com.caldano.iosdialer.wallpaper;

/**
 * One wallpaper of a sheet: its full-size, blurred and thumbnail (turl) urls. Name and date are not shown.
 */
public class WallpaperData {
    private final String url;
    private final String blurrUrl;
    private final String turl;

    public WallpaperData(String name, String url, String blurrUrl, String turl, String date) {
        this.url = url;
        this.blurrUrl = blurrUrl;
        this.turl = turl;
    }

    public String getUrl() {
        return url;
    }

    public String getBlurrUrl() {
        return blurrUrl;
    }

    public String getTurl() {
        return turl;
    }
}
