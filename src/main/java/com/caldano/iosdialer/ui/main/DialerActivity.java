/*
 * Hosts a five-tab swipeable dialer. A ViewPager is filled by DialerPagerAdapter, a bottom row of
 * five menu buttons has array indexes equal to pager positions, and a shared header container
 * shows the current tab's header view. On creation it also starts a remote-config fetch, the
 * premium promo, a default-dialer request on API 23+, ad setup and an asynchronous billing check
 * that records premium status in SharedPrefsManager. Page selection swaps the header, moves the
 * button highlight and, for non-premium users, drives an every-other-visit interstitial on
 * position 1. mCurrentPage is the shared state: it is saved and restored across recreation and
 * read by back, resume and header-change handling.
 */
package com.caldano.iosdialer.ui.main;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ads.InterstitialAdsHelper;
import com.caldano.iosdialer.tab_fragments.ButtonsFragment;
import com.caldano.iosdialer.tab_fragments.contacts.ContactsFragment;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.caldano.iosdialer.util.AdsConstants;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.abtest.AbTestSharedPrefs;
import com.caldano.iosdialer.util.abtest.PremiumPromo;
import com.caldano.iosdialer.util.billingutil.IabHelper;
import com.caldano.iosdialer.util.billingutil.IabResult;
import com.caldano.iosdialer.util.billingutil.Inventory;
import com.socks.library.KLog;

/**
 * Registered in onCreate as the page-change listener of its own pager. It also implements the
 * header-change callback, which replays onPageSelected for the current page.
 */
public class DialerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        TabbedFragment.OnHeaderChangedListener  {

    /**
     * Position 2, which DialerPagerAdapter maps to ContactsFragment, is the page shown when no
     * saved position exists.
     */
    private final static int DEFAULT_PAGE = 2;
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentPage and onCreate reads it back.
     */
    private final static String SAVE_PAGE = "DialerActivitySavePage";
    /**
     * Index of the selected page and of the highlighted entry in btnMenuButtons. It is changed
     * only by switchButtons and by the restore in onCreate.
     */
    private int mCurrentPage = DEFAULT_PAGE;

    private DialerPagerAdapter mDialerPagerAdapter;
    @BindView(R.id.dialer_bottom_menu_layout) protected LinearLayout bottomMenuLayout;
    /**
     * Order matters: index i is the button for pager position i, so switchButtons can use a page
     * position directly as an array index.
     */
    @BindViews({R.id.main_btn_favorites, R.id.main_btn_last, R.id.main_btn_contacts,
            R.id.main_btn_buttons, R.id.main_btn_settings}) protected LinearLayout[] btnMenuButtons;
    @BindView(R.id.dialer_header) protected ViewGroup layHeader;
    @BindView(R.id.dialer_main_view_pager) protected ViewPager viewPager;

    private InterstitialAdsHelper interstitialAdsHelper;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private InterstitialAd interstitialAdmobAd;

    /**
     * Flipped on each selection of position 1 by a non-premium user, so an interstitial is
     * attempted on every second visit.
     */
    private boolean shouldShowInterstitial = false;


    private IabHelper iapHelper;
    private boolean isPremium = false;
    private static final String TAG = "DialerActivity";
    private static final String PREMIUM_PARCHUSE_ID = "premium";
    private PremiumPromo premiumPromo;

    /**
     * One pool shared by every RecyclerView passed to attachRecyclerToSharedRecycledPool, so lists
     * in different tabs can reuse each other's item views.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before anything touches the bound fields, because viewPager, layHeader and the
        // button array stay null until binding.
        ButterKnife.bind(this);

        initFirebaseRemoteConfig();

        premiumPromo = new PremiumPromo(this);
        premiumPromo.setBottomBannerContainer(findViewById(R.id.buy_premiumm_container));
        premiumPromo.init();

        // TelecomManager's default-dialer API exists only from Android M, hence this guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            makeDefaultDialer();
        }
        MobileAds.initialize(DialerActivity.this, AdsConstants.ADMOB_APP_ID);
        recycledViewPool = new RecyclerView.RecycledViewPool();


        // The listener is added before setCurrentItem so that a page change caused by restoring
        // the position reaches onPageSelected.
        mDialerPagerAdapter = new DialerPagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.addOnPageChangeListener(this);
        // After recreation the saved page wins; the fallback is DEFAULT_PAGE.
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(SAVE_PAGE, DEFAULT_PAGE);
        }
        viewPager.setCurrentItem(mCurrentPage);
        interstitialAdsHelper = new InterstitialAdsHelper(this, "ca-app-pub-0000000000000000/0000000000", "FACEBOOK_PLACEMENT_ID");
        interstitialAdsHelper.showInterstitialAd();


        // Billing setup completes asynchronously, so premium status is only known once
        // checkPremium's inventory query returns.
        connectIap();

    }

    /**
     * Fetches remote config and, on success, activates it and stores the promoAB value through
     * AbTestSharedPrefs. Both listeners are registered with the activity, so the Tasks API drops
     * them when the activity stops.
     */
    private void initFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        OnSuccessListener<Void> successListener = new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Activation must come before getString; otherwise the previously active promoAB
                // value, not the fetched one, would be stored.
                mFirebaseRemoteConfig.activateFetched();

                AbTestSharedPrefs.setPromoType(DialerActivity.this, mFirebaseRemoteConfig.getString("promoAB"));
                KLog.e(mFirebaseRemoteConfig.getString("promoAB"));
            }
        };

        OnFailureListener failureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KLog.e();
                e.printStackTrace();
            }
        };

        // Developer mode was set to false just above, so the else branch with the default cache
        // expiration is the one that runs. fetch(0) would bypass the cache.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            mFirebaseRemoteConfig.fetch(0)
                    .addOnSuccessListener(this, successListener)
                    .addOnFailureListener(this, failureListener);
        } else {
            mFirebaseRemoteConfig.fetch()
                    .addOnSuccessListener(this, successListener)
                    .addOnFailureListener(this, failureListener);
        }
    }

    /**
     * Asks the user to make this app the default dialer when the system reports no default dialer
     * package or reports another app's package.
     */
    private void makeDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            if (telecomManager != null) {
                // Reduces to: the default package is null or differs from getPackageName(). For
                // example, if another app's package is the default, the change prompt is launched.
                boolean isNotDefaultDialer = telecomManager.getDefaultDialerPackage() == null ||
                        (telecomManager.getDefaultDialerPackage() != null && !telecomManager.getDefaultDialerPackage().equals(getPackageName()));
                if (isNotDefaultDialer) {
                    if (telecomManager.getDefaultDialerPackage() == null) {
                        Crashlytics.log("getDefaultDialerPackage_is_null");
                    }
                    // Some devices have no activity for ACTION_CHANGE_DEFAULT_DIALER; the caught
                    // exception becomes a dialog asking the user to set it manually.
                    try {
                        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME,
                                getPackageName());
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showActivityNotFoundAlertDialog();
                    }
                }
            }
        }
    }

    private void showActivityNotFoundAlertDialog (){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.drawable.ic_error_black_24dp)
                .setTitle("Can't set default dialer")
                .setMessage("Application can't set as default dialer. Please do it manually in default applications settings.")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Creates the billing helper with the key from the inapp string resource and queries purchases
     * once setup succeeds. On a setup failure only a log is written, and the stored premium flag
     * stays as it was.
     */
    private void connectIap() {
        String base64EncodedPublicKey = getString(R.string.inapp);
        iapHelper = new IabHelper(this, base64EncodedPublicKey);

        IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener;

        mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                } else {
                    checkPremium();
                }

            }
        };
        iapHelper.startSetup(mOnIabSetupFinishedListener);
    }

    /**
     * Queries owned purchases asynchronously. Owning either premium or premium_promo makes the
     * user premium, and the result, true or false, is written to SharedPrefsManager, which
     * onPageSelected reads. A failed query leaves the stored flag unchanged.
     */
    private void checkPremium() {
        IabHelper.QueryInventoryFinishedListener QueryInventory = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    KLog.e();
                } else {
                    isPremium = inventory.hasPurchase(PREMIUM_PARCHUSE_ID) ||
                            inventory.hasPurchase("premium_promo");
                    SharedPrefsManager.setPremiumUser(DialerActivity.this, isPremium);

                    if (isPremium) {
                        SharedPrefsManager.setPremiumUser(getApplicationContext(), true);
                    }

                }
                // Releases the helper's async lock so that later billing operations are not
                // rejected as still in progress.
                if (iapHelper != null) {
                    iapHelper.flagEndAsync();
                }
            }
        };
        // If another async operation is already running, the exception is only printed and this
        // check is not retried.
        try {
            iapHelper.queryInventoryAsync(QueryInventory);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Switches to the contacts tab (NUMBER_OF_PAGES - 3 = 2) and asks ContactsFragment to start
     * creating a contact prefilled with number, which may be null. The cast relies on position 2
     * being ContactsFragment, as createTabAt makes it.
     */
    public void onAddNewContact(@Nullable String number) {
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 3);
        TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(2);
        if (tab instanceof ContactsFragment) {
            KLog.e("contacts");
        }
        if (tab instanceof ButtonsFragment) {
            KLog.e("buttons");
        }
        ((ContactsFragment) tab).createNewContact(number);
    }

    @OnClick(R.id.main_btn_favorites)
    public void onFavouritesButtonClicked (){
        // Each button handler maps to a fixed position, NUMBER_OF_PAGES minus an offset: 5 - 5 = 0
        // for favorites up to 5 - 1 = 4 for settings. Passing false jumps to the page without the
        // swipe animation.
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 5, false);
    }

    @OnClick(R.id.main_btn_last)
    public void onLastButtonClicked (){
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 4, false);
    }

    @OnClick(R.id.main_btn_contacts)
    public void onContactsButtonClicked (){
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 3, false);
    }

    @OnClick(R.id.main_btn_buttons)
    public void onButtonsButtonClicked (){
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 2, false);
    }

    @OnClick(R.id.main_btn_settings)
    public void onSettingsButtonClicked (){
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 1, false);
    }

    /**
     * Slides the shared header along with the content when moving from a tab that has a header
     * toward one that has none. For example, dragging 300 px toward the right neighbour sets
     * translationX to -300; if both tabs have headers, it stays at 0.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean hasTopCurrent = mDialerPagerAdapter.getTabAt(position).getHeader() != null;
        boolean hasTopRight = mDialerPagerAdapter.getTabAt(position + 1).getHeader() != null;
        if (positionOffset > 0) {
            if (hasTopCurrent && !hasTopRight) {
                layHeader.setTranslationX(-positionOffsetPixels);
            } else if (hasTopCurrent) {
                layHeader.setTranslationX(0);
            }
        }
    }

    /**
     * Shows the selected tab's header, or parks the nearest left tab's header just off-screen,
     * then moves the button highlight and updates mCurrentPage. onResume and onHeaderChanged also
     * call it with the current page to refresh the header.
     */
    @Override
    public void onPageSelected(int position) {

        View header = mDialerPagerAdapter.getTabAt(position).getHeader();
        if (header == null) {
            // Reuse the header of the nearest tab on the left, shifted out of view
            for (int i = position - 1; i >= 0; i--) {
                header = mDialerPagerAdapter.getTabAt(i).getHeader();
                if (header != null) {
                    layHeader.removeAllViews();
                    layHeader.addView(header);
                    // Uses the last measured width, so the header sits exactly one width to the
                    // left; for example, with a width of 1080 the translation is -1080.
                    layHeader.setTranslationX(-layHeader.getMeasuredWidth());
                    break;
                }
            }
        } else {
            layHeader.removeAllViews();
            layHeader.addView(header);
            layHeader.setTranslationX(0);
        }
        // Must follow the header work, since it overwrites mCurrentPage with position.
        switchButtons(position);

        // Premium status is read from prefs, which checkPremium updates asynchronously; until it
        // does, the previously stored value applies.
        if (!SharedPrefsManager.isPremiumUser(getApplicationContext())) {
            if (position == 1) {

                // Example: the first selection of position 1 sets the flag; the second shows the
                // ad if one exists and clears the flag; the third sets it again. The flag is
                // cleared even when no ad object exists.
                if (shouldShowInterstitial) {
                    if (interstitialAdmobAd != null) {
                        interstitialAdmobAd.show();
                    }
                    shouldShowInterstitial = false;
                } else {
                    shouldShowInterstitial = true;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Creates and loads an AdMob interstitial with the settings ad unit for non-premium users.
     * onPageSelected shows the ad only when this field is non-null.
     */
    private void loadAdmob() {
        if (!SharedPrefsManager.isPremiumUser(this)) {
            interstitialAdmobAd = new InterstitialAd(this);
            interstitialAdmobAd.setAdUnitId(AdsConstants.ADMOB_INTERSTITIAL_SETTINGS);
            interstitialAdmobAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            AdRequest admobRequest = new AdRequest.Builder().build();
            interstitialAdmobAd.loadAd(admobRequest);
        }

    }

    public void showBottomMenu() {
        bottomMenuLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomMenu() {
        bottomMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Re-runs onPageSelected for the current page so that a tab's new or removed header replaces
     * what layHeader holds.
     */
    @Override
    public void onHeaderChanged() {
        onPageSelected(mCurrentPage);
    }

    /**
     * Gives the current tab the first chance to handle back; the default handling runs only when
     * the tab returns false.
     */
    @Override
    public void onBackPressed() {
        TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(mCurrentPage);
        boolean isConsume = tab.onBackPressed();
        if (!isConsume) super.onBackPressed();
    }

    /**
     * Reapplies the header and button highlight for mCurrentPage each time the activity comes back
     * to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        onPageSelected(mCurrentPage);
    }

    /**
     * Handles intents delivered to the running activity through the action extra. A value
     * containing newcontact opens contact creation, and one containing edit opens editing with the
     * lookupKey extra. The checks are independent, so an action containing both substrings
     * triggers both.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KLog.e();
        String action = intent.getStringExtra("action");
        String number = intent.getStringExtra("number");
        if (action != null && action.contains("newcontact")) {
            KLog.e(action);
            onAddNewContact(number);
        }
        if (action != null && action.contains("edit")) {
            String lookupKey = intent.getStringExtra("lookupKey");
            onEditContact(number, lookupKey);
        }
    }

    /**
     * Same navigation as onAddNewContact, but the edit call is skipped when position 2 does not
     * hold a ContactsFragment.
     */
    private void onEditContact(String number, String lookUpKey) {
        viewPager.setCurrentItem(DialerPagerAdapter.NUMBER_OF_PAGES - 3);
        TabbedFragment<View> tab = mDialerPagerAdapter.getTabAt(2);
        if (tab instanceof ContactsFragment) {
            ((ContactsFragment) tab).editContact(number, lookUpKey);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_PAGE, mCurrentPage);
    }

    /**
     * Clears the highlight on the old page's button before setting it on the new one, so with
     * equal indexes the button still ends up selected.
     */
    private void switchButtons(int position) {
        btnMenuButtons[mCurrentPage].setSelected(false);
        btnMenuButtons[position].setSelected(true);
        mCurrentPage = position;
    }

    /**
     * Requires a RecyclerView whose context is the DialerActivity itself; any other context fails
     * the cast with ClassCastException.
     */
    public static void attachRecyclerToSharedRecycledPool(RecyclerView recyclerView) {
        attachRecyclerToSharedRecycledPool(recyclerView, (DialerActivity) recyclerView.getContext());
    }

    /**
     * Reads the pool created in onCreate, so the activity must already have run onCreate.
     */
    public static void attachRecyclerToSharedRecycledPool(RecyclerView recyclerView, DialerActivity activity) {
        recyclerView.setRecycledViewPool(activity.recycledViewPool);
    }
}
