package com.caldano.iosdialer.ads;

import android.app.Activity;

import com.caldano.iosdialer.util.SharedPrefsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an AdMob interstitial and shows it once loaded, for users who are not premium. The
 * Facebook placement id is not used: this build has no second ad network.
 */
public class InterstitialAdsHelper {

    private final Activity activity;
    private final String admobAdUnitId;
    private InterstitialAd interstitialAd;

    public InterstitialAdsHelper(Activity activity, String admobAdUnitId, String facebookPlacementId) {
        this.activity = activity;
        this.admobAdUnitId = admobAdUnitId;
    }

    public void showInterstitialAd() {
        if (SharedPrefsManager.isPremiumUser(activity)) {
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(admobAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Checked again: the premium flag may have been stored while the ad loaded.
                if (!activity.isFinishing() && !SharedPrefsManager.isPremiumUser(activity)) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
