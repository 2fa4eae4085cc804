package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Wraps the title of the feed or a row. The text sits in $t, its kind in type.
 */
public class Title {
    private String type;

    private String $t;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
