/*
 * Runs the settings tab: it builds the contact account list with saved enabled flags and
 * per-account contact counts, binds menu buttons that open other screens or store pages, and fills
 * up to three promoted-app slots from Firebase Remote Config. onAttach stores the context, and
 * onCreate uses it to build the account adapter, or, without contacts permission, to clear the
 * configured flags and restart at the splash screen. onCreateContentView then inflates and wires
 * the views, and onResume hides the premium prompts for premium users. Account choices and the
 * call overlay switch are saved to the default SharedPreferences through the two callback
 * interfaces this class implements.
 */
package com.caldano.iosdialer.tab_fragments.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.SplashActivity;
import com.caldano.iosdialer.account.CheckableAccountListAdapter;
import com.caldano.iosdialer.account.ContactsAccount;
import com.caldano.iosdialer.account.DefaultPhoneAccountUtil;
import com.caldano.iosdialer.activities.BlockedNumbersActivity;
import com.caldano.iosdialer.activities.InAppBilling;
import com.caldano.iosdialer.activities.MakeShortcutActivity;
import com.caldano.iosdialer.ui.main.CustomDialog;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;
import com.caldano.iosdialer.util.ObjectUtils;
import com.caldano.iosdialer.util.PermissionUtils;
import com.caldano.iosdialer.util.PrefUtil;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.billingutil.IabHelper;
import com.caldano.iosdialer.util.billingutil.IabResult;
import com.caldano.iosdialer.util.billingutil.Inventory;
import com.caldano.iosdialer.util.billingutil.Purchase;
import com.caldano.iosdialer.wallpaper.PreloadedWallpapersActivity;
import com.rm.rmswitch.RMSwitch;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Set;

public class SettingsFragment extends TabbedFragment<View> implements CheckableAccountListAdapter.CheckedAccountCallback, RMSwitch.RMSwitchObserver {
    private View contentView;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can use it for the permission check
     * and the restart.
     */
    Context context;
    /**
     * Holds a string set with one "name:type" entry per enabled account; onAccountCheckedChanged
     * writes it and getPhoneAccounts splits each entry on ':'.
     */
    static final String PREF_ACCOUNTS_ENABLED_KEY = "pref_accounts_enabled";
    private CheckableAccountListAdapter accountsAdapter;
    private IabHelper iapHelper;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    LinearLayout featureMenuLayout;
    /**
     * Three promoted-app slots. Index i matches the remote config keys option{i+1}txt and
     * option{i+1}url and the same index in menuFeatureTitles and menuFeatureUrls.
     */
    LinearLayout []  featureLayout = new LinearLayout[3];
    AppCompatTextView [] featureTextView = new AppCompatTextView[3];
    String [] menuFeatureTitles;
    String [] menuFeatureUrls;

    @BindView(R.id.recSettingsAccounts)
    RecyclerView recAccounts;
    @BindView(R.id.chkSettingsEnabledOverlay)
    RMSwitch chkEnabledOverlay;

    @OnClick(R.id.main_menu_theme)
    public void onThemeButtonClicked(){
        showNewSupportedAppDialog();
    }

    @OnClick(R.id.main_menu_rate)
    public void onRateClicked(){
        final String appPackageName = getContext().getPackageName();

        try {
            //if play store installed open play store else open play store in browser
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @OnClick(R.id.buypremiumbutton)
    public void onPremiumClicked(){
        startActivity(new Intent(getActivity(), InAppBilling.class));
    }


    @OnClick(R.id.main_menu_wallpaper)
    public void onWallpaperClicked(){
        final CharSequence[] items = {"Set preloaded premium wallpaper", "Reset to system wallpaper"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // No item starts selected (-1). The listener gets the tapped index: 0 opens the preloaded
        // wallpaper screen, and any other index resets the stored wallpaper through
        // setBlurrWallpaper.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if(item == 0){
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), PreloadedWallpapersActivity.class);
                    startActivity(intent);
                }else{
                    SharedPrefsManager.setBlurrWallpaper(SettingsFragment.this.getContext(), "");
                    dialog.dismiss();
                }
            }
        });

        builder.setTitle("Select wallpaper resource");
        AlertDialog b = builder.create();
        b.show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter exists only on this path, so on the other path onCreateContentView hands the
        // RecyclerView a null adapter while the activity is finishing.
        if(PermissionUtils.canReadContacts(context)) {
            accountsAdapter = new CheckableAccountListAdapter(getPhoneAccounts(), this);
        }else{
            // without contacts access, reset configuration and restart from the splash screen
            SharedPrefsManager.setConfiguredM(getActivity(), Boolean.FALSE);
            SharedPrefsManager.setConfigured(getActivity(), Boolean.FALSE);
            // finish() removes this activity from the back stack, so the restart continues from
            // SplashActivity alone.
            getActivity().finish();
            Intent intent = new Intent(getContext(), SplashActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the billing helper with the key from R.string.inapp. A successful setup leads to
     * consumePremium, and a failed setup is only logged.
     */
    private void connectIap(){
        iapHelper = new IabHelper(getContext(), getString(R.string.inapp));
        iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    KLog.e("Problem setting up In-app Billing: " + result);
                }else{
                    consumePremium();
                }
            }
        });
    }

    /**
     * Queries owned items asynchronously, then consumes whichever of the "premium" and
     * "premium_promo" purchases the inventory holds. Each consume is started without waiting for
     * the other, and its result is ignored.
     */
    private void consumePremium(){
        IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                Purchase premiumPurchase = inventory.getPurchase("premium_promo");
                Purchase premiumPurchaseb = inventory.getPurchase("premium");
                try {
                    if (premiumPurchaseb != null) {
                        iapHelper.consumeAsync(premiumPurchaseb, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                            }
                        });
                    }

                    if (premiumPurchase != null) {
                        iapHelper.consumeAsync(premiumPurchase, new IabHelper.OnConsumeFinishedListener() {
                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {

                            }
                        });
                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // An IabAsyncInProgressException from either consume call is printed, and
                    // flagEndAsync below still runs.
                    e.printStackTrace();
                }
                // Clears the helper's in-progress flag, so a later async billing call is not
                // refused as already running.
                if(iapHelper!=null) iapHelper.flagEndAsync();

            }
        };
        try {
            // Any failure to start the query, async conflict or otherwise, is only printed and not
            // retried.
            iapHelper.queryInventoryAsync(gotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.main_menu_makeshortcut)
    public void onMakeShortcutClicked(){
        startActivity(new Intent(getActivity(), MakeShortcutActivity.class));
    }

    @OnClick(R.id.main_menu_blocked_numbers)
    public void onBlockedNumbersClicked(){
        startActivity(new Intent(getActivity(), BlockedNumbersActivity.class));
    }

    private void showNewSupportedAppDialog(){
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.show();
        // The window background is replaced after show() with a transparent drawable, so only the
        // dialog's own layout shows.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before the lines that use chkEnabledOverlay and recAccounts, because
        // both are null until bound.
        ButterKnife.bind(this, contentView);
        featureMenuLayout = contentView.findViewById(R.id.settings_features_menu);
        featureLayout[0] = contentView.findViewById(R.id.settings_features_option1);
        featureLayout[1] = contentView.findViewById(R.id.settings_features_option2);
        featureLayout[2] = contentView.findViewById(R.id.settings_features_option3);
        featureTextView[0] = contentView.findViewById(R.id.settings_features_option1txt);
        featureTextView[1] = contentView.findViewById(R.id.settings_features_option2txt);
        featureTextView[2] = contentView.findViewById(R.id.settings_features_option3txt);

        // The switch takes its stored state before this fragment is registered as its observer.
        chkEnabledOverlay.setChecked(PrefUtil.isCallOverlayEnabled(getContext()));
        chkEnabledOverlay.addSwitchObserver(this);

        // Uses the adapter built in onCreate from getPhoneAccounts.
        recAccounts.setAdapter(accountsAdapter);
        recAccounts.setLayoutManager(new LinearLayoutManager(getContext()));
        recAccounts.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DialerActivity.attachRecyclerToSharedRecycledPool(recAccounts);


        // Runs last, because it needs the featureLayout and featureTextView arrays filled above.
        addFeaturesMenu();
        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only hides views. For a non-premium user both views keep whatever visibility the
        // layout gave them.
        if (SharedPrefsManager.isPremiumUser(getActivity())) {
            // contentView is set in onCreateContentView, which runs before onResume.
            contentView.findViewById(R.id.buypremiumbutton).setVisibility(View.GONE);
            contentView.findViewById(R.id.home_ad_settings_card).setVisibility(View.GONE);
        }
    }

    private void addFeaturesMenu(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        menuFeatureTitles = new String[3];
        menuFeatureUrls = new String[3];
        menuFeatureTitles[0] = mFirebaseRemoteConfig.getString("option1txt");

        menuFeatureUrls[0] = mFirebaseRemoteConfig.getString("option1url");
        menuFeatureTitles[1] = mFirebaseRemoteConfig.getString("option2txt");
        menuFeatureUrls[1] = mFirebaseRemoteConfig.getString("option2url");
        menuFeatureTitles[2] = mFirebaseRemoteConfig.getString("option3txt");
        menuFeatureUrls[2] = mFirebaseRemoteConfig.getString("option3url");

        boolean somethingToShow = false;
        for(int i=0;i<3;i++){
            // A slot is shown only when both its title and its URL are non-empty. For example,
            // with option2txt set but option2url empty, slot 1 is hidden and somethingToShow stays
            // unchanged.
            if (!menuFeatureTitles[i].isEmpty() && !menuFeatureUrls[i].isEmpty()){
                somethingToShow = true;
                featureTextView[i].setText(menuFeatureTitles[i]);
                final String appPackageName = menuFeatureUrls[i]; // the option's url holds a package name
                featureLayout[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KLog.e();
                        //launch the app if it is installed, otherwise open its store page
                        Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);//null pointer check in case package name was not found
                        }else{
                            try {
                                //if play store installed open play store else open play store in browser
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName + "&referrer=utm_source%3Dfeatures")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName+ "&referrer=utm_source%3Dfeatures")));
                            }
                        }
                    }
                });
            }else{
                featureLayout[i].setVisibility(View.GONE);
            }
        }
        // The container is only ever made visible here and never hidden, so when no slot qualifies
        // its visibility comes from the layout.
        if(somethingToShow) featureMenuLayout.setVisibility(View.VISIBLE);
    }

    private ArrayList<ContactsAccount> getPhoneAccounts(){
        // Starts from the writable accounts, marks the enabled ones, then adds contact counts from
        // the raw contacts cursor. If the cursor is null, the list is returned without counts from
        // this call.
        ArrayList<ContactsAccount> accounts = DefaultPhoneAccountUtil.getWriteableAccounts(getContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Null means no choice was ever saved, so every writable account is selected. A saved
        // empty set leaves none selected.
        Set<String> enabledAccountsSet = prefs.getStringSet(PREF_ACCOUNTS_ENABLED_KEY, null);
        if(enabledAccountsSet != null) {
            for (String accEnabled : enabledAccountsSet) {
                // For example, "phone:local" gives name "phone" and type "local". A saved account
                // that is missing from the writable list is appended, so the choice still appears.
                String[] nameAndType = accEnabled.split(":");
                ContactsAccount acc = getAccountFromList(accounts, nameAndType[0], nameAndType[1]);
                if(acc == null) {
                    acc = new ContactsAccount(nameAndType[0], nameAndType[1]);
                    accounts.add(acc);
                }
                acc.setSelected(true);
            }
        }
        else{
            // Only accounts from getWriteableAccounts are selected here; accounts appended from
            // the cursor below never pass through setSelected.
            for(ContactsAccount account: accounts){
                account.setSelected(true);
            }
        }

        // Rows come sorted by type, then name, so each account forms one run, and the list is
        // searched only when the account changes.
        Cursor cursor = ContactAccountResolver.query(getContext());
        if (cursor == null) {
            Log.e("SettingsFragment", "getPhoneAccounts: failed to start the cursor");
            return accounts;
        }

        ContactsAccount currentAccount = null;
        try {
            while (cursor.moveToNext()) {
                String accountType = ContactAccountResolver.getAccountType(cursor);
                String accountName = ContactAccountResolver.getAccountName(cursor);

                if(currentAccount == null){
                    //this is the first time when reading the first contact, the current accounts are empty
                    currentAccount = getAccountFromList(accounts, accountName, accountType);
                    if(currentAccount == null) {
                        currentAccount = new ContactsAccount(accountName, accountType);
                        accounts.add(currentAccount);
                    }
                }

                // Trace for rows (A,t), (A,t), (B,t): the first row sets currentAccount to A and
                // counts it, the second counts A again, and the third switches to B and counts it.
                // That adds 2 to A and 1 to B on top of any counts they already had.
                if(accountEqualsTo(accountName, accountType, currentAccount)){
                    currentAccount.incrementContactCount();
                }
                else{
                    currentAccount = getAccountFromList(accounts, accountName, accountType);
                    if(currentAccount == null) {
                        currentAccount = new ContactsAccount(accountName, accountType);
                        accounts.add(currentAccount);
                    }

                    currentAccount.incrementContactCount();
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }

        return accounts;
    }

    @Override
    public void onTabDeselected() {
        super.onTabDeselected();
    }

    /**
     * Linear search that returns the first account whose type and name both match, or null. It
     * runs once per saved entry and once per account change in the cursor.
     */
    private ContactsAccount getAccountFromList(ArrayList<ContactsAccount> accounts, String accountName, String accountType){

        for(ContactsAccount account : accounts){
            if(accountEqualsTo(accountName, accountType, account)){
                return account;
            }
        }

        return null;
    }

    private boolean accountEqualsTo(String accountName, String accountType, ContactsAccount currentAccount){
        return ObjectUtils.isStringEqual(accountType, currentAccount.type) &&
                ObjectUtils.isStringEqual(accountName, currentAccount.name);
    }

    @Override
    public void onAccountCheckedChanged(ArrayList<ContactsAccount> checkedAccounts) {
        // The set is rebuilt from the full checked list on each change, so it replaces whatever
        // was stored before. An empty list stores an empty set, which getPhoneAccounts reads as
        // nothing selected.
        Set<String> checkedAccountsStrings = new ArraySet<>();
        for(ContactsAccount account : checkedAccounts){
            // Uses the "name:type" form that getPhoneAccounts splits on ':'.
            checkedAccountsStrings.add(String.format("%s:%s", account.name, account.type));
        }

        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putStringSet(PREF_ACCOUNTS_ENABLED_KEY, checkedAccountsStrings).apply();
    }

    @Override
    public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
        // Saves under the key named by R.string.pref_call_overlay_enabled on each flip. apply()
        // writes the change in the background.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(getString(R.string.pref_call_overlay_enabled), isChecked).apply();
    }
}
