// Stand-in for AdMob (com.google.android.gms.ads.MobileAds): no ad network, initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
