package com.caldano.iosdialer.util;

/**
 * AdMob ids. These are placeholders: no ad network is reached (AdMob is a stand-in here).
 */
public class AdsConstants {
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String ADMOB_INTERSTITIAL_SETTINGS = "ca-app-pub-0000000000000000/0000000001";
}
