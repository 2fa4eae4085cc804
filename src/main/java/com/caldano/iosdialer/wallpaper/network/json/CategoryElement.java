package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Category of the feed or a row: a scheme URI and a term.
 */
public class CategoryElement {
    private String scheme;

    private String term;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return this.scheme;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTerm() {
        return this.term;
    }

}
