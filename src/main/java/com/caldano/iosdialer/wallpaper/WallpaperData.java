package com.caldano.iosdialer.wallpaper;

/**
 * One wallpaper of a sheet: its name, full-size url, blurred url, thumbnail url (turl) and date.
 */
public class WallpaperData {
    private String name;
    private String url;
    private String blurrUrl;
    private String turl;
    private String date;

    public WallpaperData(String name, String url, String blurrUrl, String turl, String date) {
        this.name = name;
        this.url = url;
        this.blurrUrl = blurrUrl;
        this.turl = turl;
        this.date = date;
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
