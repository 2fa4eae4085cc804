/*
 * A Gson holder for an entry's name cell, whose text is in $t.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class Gsx$name {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
