package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Wraps the content of one row, all its cells as one text. The text sits in $t.
 */
public class Content {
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
