package com.caldano.iosdialer.util;

public class ObjectUtils {

    /**
     * True when both strings are null or both hold the same characters.
     */
    public static boolean isStringEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
