package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Root of the list feed response; only its feed is read.
 */
public class GJson {
    private Feed feed;

    public Feed getFeed() {
        return this.feed;
    }
}
