/*
 * A Gson holder for an author's email text, kept in the $t field.
 */
package com.caldano.iosdialer.wallpaper.network.json;

public class Email {
    private String $t;

    public void set$t(String $t) {
        this.$t = $t;
    }

    public String get$t() {
        return this.$t;
    }

}
