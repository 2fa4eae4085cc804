package com.caldano.iosdialer.wallpaper.network.json;

/**
 * Held by Feed and EntryElement; none of its fields is read, so Gson skips them.
 */
public class Content {
}
