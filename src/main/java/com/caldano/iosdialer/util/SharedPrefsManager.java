package com.caldano.iosdialer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags: setup done, premium, the stored blurred wallpaper path.
 */
public class SharedPrefsManager {

    private static final String PREFS_NAME = "dialer_prefs";
    private static final String KEY_CONFIGURED = "configured";
    private static final String KEY_CONFIGURED_M = "configured_m";
    private static final String KEY_PREMIUM = "premium_user";
    private static final String KEY_BLURR_WALLPAPER = "blurr_wallpaper";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Setup wizard (TutorialActivityM) done.
     */
    public static void setConfiguredM(Context context, boolean configured) {
        prefs(context).edit().putBoolean(KEY_CONFIGURED_M, configured).apply();
    }

    public static boolean isConfiguredM(Context context) {
        return prefs(context).getBoolean(KEY_CONFIGURED_M, false);
    }

    public static void setConfigured(Context context, boolean configured) {
        prefs(context).edit().putBoolean(KEY_CONFIGURED, configured).apply();
    }

    public static void setPremiumUser(Context context, boolean premium) {
        prefs(context).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static boolean isPremiumUser(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    /**
     * Told of every change of these flags. The preferences keep the listener weakly: keep a reference.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Path of the blurred wallpaper file; "" means the system wallpaper.
     */
    public static void setBlurrWallpaper(Context context, String path) {
        prefs(context).edit().putString(KEY_BLURR_WALLPAPER, path).apply();
    }

    public static String getBlurrWallpaper(Context context) {
        return prefs(context).getString(KEY_BLURR_WALLPAPER, "");
    }
}
