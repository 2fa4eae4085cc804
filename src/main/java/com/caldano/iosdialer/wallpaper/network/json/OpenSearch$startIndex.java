/*
 * A Gson holder for the feed's OpenSearch start index, kept as text in $t.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class OpenSearch$startIndex {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
