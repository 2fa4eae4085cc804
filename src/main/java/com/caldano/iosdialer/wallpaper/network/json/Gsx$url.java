/*
 * A Gson holder for an entry's url cell, whose text is in $t.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class Gsx$url {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
