package com.caldano.iosdialer.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.caldano.iosdialer.R;

/**
 * Reads app settings stored in the default shared preferences.
 */
public class PrefUtil {

    /**
     * SettingsFragment writes this flag under R.string.pref_call_overlay_enabled; off until switched on.
     */
    public static boolean isCallOverlayEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_call_overlay_enabled), false);
    }
}
