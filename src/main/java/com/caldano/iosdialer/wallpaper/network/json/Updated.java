/*
 * A Gson holder for a feed or entry updated value, whose text is in $t.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class Updated {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
