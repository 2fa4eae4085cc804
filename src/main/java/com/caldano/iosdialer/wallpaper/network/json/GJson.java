package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Root of the list feed response: {"version": ..., "encoding": ..., "feed": {...}}.
 */
public class GJson {
    private String version;

    private String encoding;

    private Feed feed;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public Feed getFeed() {
        return this.feed;
    }

}
