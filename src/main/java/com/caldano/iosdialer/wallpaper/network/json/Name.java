/*
 * A Gson holder for an author's name, whose text is in $t.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class Name {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
