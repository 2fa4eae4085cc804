/*
 * Builds the premium banner inside a container that the caller supplies, and hides it once the
 * premium flag turns true. setBottomBannerContainer must be called before init, because init uses
 * the container at once. The choice between the promo offer and the plain offer is read once in
 * init, and it fixes both the banner text and the sku that a tap sends.
 */
package com.caldano.iosdialer.util.abtest;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.activities.InAppBilling;
import com.caldano.iosdialer.util.SharedPrefsManager;

/**
 * The bottom banner offering premium to users who are not premium. A tap opens InAppBilling with
 * "premium_promo" when the stored promo type asks for the promo, else "premium". The banner goes
 * as soon as the premium flag is stored.
 */
public class PremiumPromo {

    private final Activity activity;
    private ViewGroup bannerContainer;
    // Kept here because the preferences hold their listeners weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener premiumListener;

    public PremiumPromo(Activity activity) {
        this.activity = activity;
    }

    public void setBottomBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    /**
     * Each call first clears the container, so calling init again leaves one banner, not two; for
     * a premium user the container ends up empty and hidden.
     */
    public void init() {
        bannerContainer.removeAllViews();
        if (SharedPrefsManager.isPremiumUser(activity)) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }
        final boolean promo = AbTestSharedPrefs.PROMO_TYPE_PROMO.equals(AbTestSharedPrefs.getPromoType(activity));
        // Inflated with attachToRoot false, so the layout params come from the container while the
        // addView below does the attaching.
        View banner = LayoutInflater.from(activity).inflate(R.layout.premium_promo_banner, bannerContainer, false);
        ((TextView) banner.findViewById(R.id.premium_promo_text)).setText(promo ? R.string.premium_promo_banner_promo : R.string.premium_promo_banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, InAppBilling.class)
                        .putExtra(InAppBilling.EXTRA_SKU, promo ? InAppBilling.SKU_PREMIUM_PROMO : InAppBilling.SKU_PREMIUM));
            }
        });
        bannerContainer.addView(banner);
        bannerContainer.setVisibility(View.VISIBLE);

        // Runs on a change to any key in the app flags file, not only the premium key, so it
        // rereads the stored flag instead of looking at the key argument.
        premiumListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (SharedPrefsManager.isPremiumUser(activity)) {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        };
        SharedPrefsManager.registerListener(activity, premiumListener);
    }
}
