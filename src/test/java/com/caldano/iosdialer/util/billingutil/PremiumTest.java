/*
 * Checks what DialerActivity's settings page and InAppBilling show for unpaid and premium users.
 * Billing is either answered by BillingServiceStandIn or not answered at all.
 * installBillingStandIn registers a resolve entry for the store's bind intent and hands
 * Robolectric that service's binder for bindService. The tests read the premium flag from
 * SharedPrefsManager and the shown count from InterstitialAd, and check the visibility of the buy
 * button, the banner and the ad card. tearDown empties the service's owned items, which sit in a
 * static set.
 */
package com.caldano.iosdialer.util.billingutil;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.vending.billing.BillingServiceStandIn;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.activities.InAppBilling;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.abtest.AbTestSharedPrefs;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        Phone.grantAll();
        SharedPrefsManager.setConfiguredM(app, true);
    }

    @After
    public void tearDown() {
        BillingServiceStandIn.clearPurchasesForTest();
    }

    /** Makes the billing stand-in answer the store's bind intent, as the store app would. */
    private void installBillingStandIn() {
        // Same action and package as IInAppBillingService.BIND_ACTION in com.android.vending; the
        // ResolveInfo needs only an empty serviceInfo.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        // A null component name makes Robolectric hand this binder to bindService. onBind is
        // called on a plain instance with no lifecycle, which works because it only builds a new
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(null, new BillingServiceStandIn().onBind(bind));
    }

    private DialerActivity startAndOpenSettings() {
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.main_btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void unpaidUserSeesBannerInterstitialAndBuyButton() {
        installBillingStandIn();
        // Forces the promo variant, which is why the offer below carries the premium_promo item.
        AbTestSharedPrefs.setPromoType(app, AbTestSharedPrefs.PROMO_TYPE_PROMO);
        // Read before start because the counter may already be above zero; the assert expects
        // exactly one more show.
        int shown = InterstitialAd.getShownCount();
        DialerActivity a = startAndOpenSettings();

        assertFalse(SharedPrefsManager.isPremiumUser(app));
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buypremiumbutton).getVisibility());
        ViewGroup banner = a.findViewById(R.id.buy_premiumm_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.getChildAt(0).performClick();
        // The banner's first child opens InAppBilling, and its intent is reused below to build
        // that activity.
        Intent offer = shadowOf(a).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), offer.getComponent().getClassName());
        assertEquals("premium_promo", offer.getStringExtra(InAppBilling.EXTRA_SKU));

        // The stand-in takes no payment: buying fails and the user stays unpaid.
        InAppBilling billing = Robolectric.buildActivity(InAppBilling.class, offer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        billing.findViewById(R.id.inapp_buy_button).performClick();
        // BillingServiceStandIn's getBuyIntent answers RESULT_BILLING_UNAVAILABLE, which the test
        // expects to show as the purchase-failed toast.
        assertEquals(billing.getString(R.string.inapp_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsManager.isPremiumUser(app));
    }

    @Test
    public void unverifiedPurchaseIsLeftOutAndClearsStoredPremium() {
        // This build holds no store key, so the stand-in's purchase can't verify.
        installBillingStandIn();
        BillingServiceStandIn.givePurchaseForTest("premium");
        // The stored flag starts true, so the assert below proves the purchase check turned it
        // off.
        SharedPrefsManager.setPremiumUser(app, true);
        DialerActivity a = startAndOpenSettings();

        assertFalse(SharedPrefsManager.isPremiumUser(app));
        assertEquals(View.VISIBLE, a.findViewById(R.id.buypremiumbutton).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_ad_settings_card).getVisibility());
    }

    @Test
    public void withoutBillingServiceTheStoredPremiumFlagStaysAndHidesOffers() {
        // No installBillingStandIn here, so nothing answers the bind. The flag set true must stay,
        // hiding the banner, buy button and ad card, and no interstitial may show.
        SharedPrefsManager.setPremiumUser(app, true);
        int shown = InterstitialAd.getShownCount();
        DialerActivity a = startAndOpenSettings();
        assertTrue(SharedPrefsManager.isPremiumUser(app));
        assertEquals(shown, InterstitialAd.getShownCount());
        assertEquals(View.GONE, a.findViewById(R.id.buy_premiumm_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.buypremiumbutton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.home_ad_settings_card).getVisibility());
    }

    @Test
    public void inAppBillingSaysWhenBillingIsUnavailable() {
        // Built with no intent and no billing binder, so the status reads inapp_unavailable and
        // the buy button stays disabled.
        InAppBilling a = Robolectric.buildActivity(InAppBilling.class).setup().get();
        assertEquals(a.getString(R.string.inapp_unavailable), ((TextView) a.findViewById(R.id.inapp_status)).getText().toString());
        assertFalse(a.findViewById(R.id.inapp_buy_button).isEnabled());
    }
}
