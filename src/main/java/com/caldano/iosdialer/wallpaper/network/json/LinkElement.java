package com.caldano.iosdialer.wallpaper.network.json;

/**
 * A link of the feed or a row: its relation, media type and target.
 */
public class LinkElement {
    private String rel;

    private String type;

    private String href;

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getRel() {
        return this.rel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return this.href;
    }

}
