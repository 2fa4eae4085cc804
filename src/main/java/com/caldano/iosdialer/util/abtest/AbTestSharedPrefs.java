/*
 * Keeps one string, the promo type, in its own private preferences file, apart from the other app
 * flags. The setter writes it with apply, and the getter returns "" when nothing was stored, which
 * never equals PROMO_TYPE_PROMO, so callers then show the plain offer.
 */
package com.caldano.iosdialer.util.abtest;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The promo type that remote config's "promoAB" gives; PROMO_TYPE_PROMO asks for the promo offer.
 */
public class AbTestSharedPrefs {

    public static final String PROMO_TYPE_PROMO = "promo";
    private static final String PREFS_NAME = "ab_test_prefs";
    private static final String KEY_PROMO_TYPE = "promo_type";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setPromoType(Context context, String promoType) {
        prefs(context).edit().putString(KEY_PROMO_TYPE, promoType).apply();
    }

    public static String getPromoType(Context context) {
        return prefs(context).getString(KEY_PROMO_TYPE, "");
    }
}
