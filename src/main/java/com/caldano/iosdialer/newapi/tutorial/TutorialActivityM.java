/*
 * Runs a three-page setup pager that asks the user to make the app the default dialer, to allow
 * writing system settings, and to grant runtime permissions. Page buttons call the
 * OnTutorialActionListener methods. These either advance at once or open a system screen, whose
 * result re-enters through onActivityResult or onRequestPermissionsResult and then
 * moveToNextPageOrFinish. Leaving the last page runs checkPermissions; only if it passes is setup
 * marked done and DialerActivity started. A remote-config fetch also runs at creation and stores a
 * promo variant.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.abtest.AbTestSharedPrefs;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.socks.library.KLog;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TutorialActivityM extends AppCompatActivity implements OnTutorialActionListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell apart which
     * system screen returned.
     */
    private static final int DIALER_REQUEST_CODE  = 1121;
    private static final int PERMISSION_REQUEST_CODE = 2142;
    private static final int WRITE_SETTINGS_REQUEST_CODE = 1123;
    /**
     * Bundle key that carries missingManageSettings across activity recreation.
     */
    private static final String MANAGE_SETTINGS_MISSING = "MANAGE_SETTINGS_MISSING";

    private ViewPager      tutorialViewPager;
    private TextView       nextButton;

    private TutorialFragmentAdapter tutorialPagerAdapter;

    /**
     * Set when no activity can handle the write-settings intent; canWriteSettings then counts the
     * grant as given, so the user is not stuck on that step.
     */
    private boolean missingManageSettings = false;

    /**
     * Set from the checkbox in the no-default-phone dialog; while true, checkPermissions lets the
     * user finish without being the default dialer.
     */
    private boolean manualSet;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFirebaseRemoteConfig();
        // Lets the window extend past the screen bounds, so the layout can draw behind the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_tutorial_m);
        tutorialViewPager    = findViewById(R.id.viewpager);

        tutorialPagerAdapter = new TutorialFragmentAdapter(getSupportFragmentManager());

        tutorialViewPager.setAdapter(tutorialPagerAdapter);

        tutorialViewPager.addOnPageChangeListener(this);

        InkPageIndicator inkPageIndicator = findViewById(R.id.indicator);
        inkPageIndicator.setViewPager(tutorialViewPager);

        nextButton = findViewById(R.id.a_tutorialM_next_text);
        nextButton.setOnClickListener(this);
        findViewById(R.id.a_tutorialM_next_img).setOnClickListener(this);

        // Restores the flag, so a device without the settings screen is still let through after
        // rotation.
        if(savedInstanceState != null) {
            missingManageSettings = savedInstanceState.getBoolean(MANAGE_SETTINGS_MISSING);
        }
    }

    /**
     * Fetches remote config and, on success, activates the values and stores the "promoAB" string
     * through AbTestSharedPrefs. Failures are only logged, so the tutorial never waits on this.
     */
    private void initFirebaseRemoteConfig() {
        KLog.e();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        OnSuccessListener<Void> onSuccessListener = new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Fetched values take effect only after activation, so this must run before
                // getString.
                mFirebaseRemoteConfig.activateFetched();
                AbTestSharedPrefs.setPromoType(TutorialActivityM.this, mFirebaseRemoteConfig.getString("promoAB"));
                KLog.e(mFirebaseRemoteConfig.getString("promoAB"));
            }
        };
        OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                KLog.e();
                e.printStackTrace();
            }
        };

        // fetch(0) uses a zero cache expiration and always reaches the server; the plain fetch
        // uses the library's default cache expiration. Both register activity-scoped listeners,
        // which are removed when the activity stops.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            mFirebaseRemoteConfig.fetch(0).addOnSuccessListener(this,onSuccessListener).addOnFailureListener(this,onFailureListener);
        } else {
            mFirebaseRemoteConfig.fetch()
                    .addOnSuccessListener(this,onSuccessListener)
                    .addOnFailureListener(this, onFailureListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(MANAGE_SETTINGS_MISSING, missingManageSettings);
    }

    @Override
    public void onRequestDefaultPhone() {
        // Already satisfied, so the page is skipped without opening the system chooser.
        if (isDefaultDialer()) moveToNextPageOrFinish();
        else {
            makeDefaultDialer();
        }
    }

    @Override
    public void onRequestWriteSettings() {
        if (canWriteSettings()) moveToNextPageOrFinish();
        else {
            startWriteSettingsActivity();
        }
    }

    @Override
    public void onRequestPermissions() {
        KLog.e("onRequestPermissions");
        requestPermissions();
    }

    private void startWriteSettingsActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI makes the settings screen open on this app's own toggle.
        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
        try {
            startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            missingManageSettings = true;
            Toast.makeText(TutorialActivityM.this, R.string.tutorial_error_system_settings, Toast.LENGTH_SHORT).show();
            moveToNextPageOrFinish();
        }
    }

    private void makeDefaultDialer() {
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        // Names this package as the app to propose in the system default-dialer prompt.
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        try {
            startActivityForResult(intent, DIALER_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            // Unlike the write-settings step, this failure does not advance; the user stays on the
            // page after the dialog.
            showActivityNotFoundAlertDialog();
        }
    }

    private void showActivityNotFoundAlertDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setTitle(R.string.tutorial_error_default_dialer)
                .setMessage(R.string.tutorial_error_default_dialer_text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Requests the permissions in one batch; the system shows prompts only for those not yet
     * granted.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[] {
                        android.Manifest.permission.READ_CONTACTS,
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_CALL_LOG,
                        android.Manifest.permission.SEND_SMS,
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                },
                PERMISSION_REQUEST_CODE
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; the real state is queried again, so the pager advances only
        // if the grant actually happened and otherwise stays on the page.
        if(requestCode == DIALER_REQUEST_CODE) {
            if (isDefaultDialer()) moveToNextPageOrFinish();
        }
        else if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
            if (canWriteSettings()) moveToNextPageOrFinish();
        }
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Advances whatever the grant results are; any denial is caught by checkPermissions when
        // leaving the last page.
        if(requestCode == PERMISSION_REQUEST_CODE) moveToNextPageOrFinish();
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        moveToNextPageOrFinish();
    }

    /**
     * Moves one page forward; on the last page it gates finishing on checkPermissions. With three
     * pages, index 2 is the last: 2 + 1 < 3 is false, so the check runs.
     */
    private void moveToNextPageOrFinish() {
        if (tutorialViewPager.getCurrentItem() + 1 < tutorialPagerAdapter.getCount()) {
            tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem() + 1, true);
        }
        else if (checkPermissions()) {
            // Records that setup is done before DialerActivity starts, and finish removes the
            // tutorial from the back stack.
            SharedPrefsManager.setConfiguredM(this, true);
            startActivity(new Intent(this, DialerActivity.class));
            finish();
        }
    }

    /**
     * Returns whether setup may finish, and on failure shows a dialog for the last failing check.
     * The checks run in order: default dialer, then the first missing permission in the else-if
     * chain, then write settings. A later failure overwrites message and action. For example, if
     * both contacts and write settings are missing, action ends as 2 and the write-settings
     * message is shown.
     */
    private boolean checkPermissions() {
        boolean passed = true;
        boolean defaultDialer = isDefaultDialer();
        String message = "";
        int action = -1;
        if (!defaultDialer) {
            // Not being the default dialer fails only if the user has not ticked the manual-set
            // checkbox earlier.
            passed = manualSet;
            action = 1;
            message = getString(R.string.tutorial_default);
        }
        // Only the first missing permission in this chain sets the message; each later one is
        // tested only when all before it are granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            passed = false;
            action = 0;
            message = getString(R.string.tutorial_contacts);
        }
        else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            passed = false;
            action = 0;
            message = getString(R.string.tutorial_audio);
        }
        else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            passed = false;
            action = 0;
            message = getString(R.string.tutorial_sms);
        }
        else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            passed = false;
            action = 0;
            message = getString(R.string.tutorial_phone);
        }
        else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            passed = false;
            action = 0;
            message = getString(R.string.tutorial_external);
        }
        // Checked last, so it wins over both earlier reasons; it also passes when
        // missingManageSettings is set.
        if (!canWriteSettings()) {
            passed = false;
            action = 2;
            message = getString(R.string.tutorial_write);
        }
        if (!passed) showAlertDialog(message, action);
        return passed;
    }

    /**
     * action 0 re-requests permissions on OK, and action 2 jumps to the write-settings page at
     * index 1. action 1 instead shows the custom no-phone dialog.
     */
    private void showAlertDialog(String message, final int action) {
        if(action != 1) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_error_black_24dp)
                .setTitle(R.string.tutorial_no_permission)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action == 0) requestPermissions();
                        else if (action == 2) tutorialViewPager.setCurrentItem(1);
                    }
                }).show();
        }
        else {
            // Reset before the dialog is shown, so only ticking the checkbox in this dialog
            // instance can allow finishing without default-dialer status.
            manualSet = false;
            View view = getLayoutInflater().inflate(R.layout.alert_no_phone, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .show();
            ((CheckBox)view.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    manualSet = isChecked;
                }
            });
            view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the box was ticked, the user goes to the last page to finish; otherwise
                    // they return to the first page to set the default dialer.
                    if(manualSet) {
                        tutorialViewPager.setCurrentItem(2);
                        alertDialog.dismiss();
                    }
                    else {
                        tutorialViewPager.setCurrentItem(0);
                        alertDialog.dismiss();
                    }
                }
            });
        }
    }

    private String getDefaultDialerPackage() {
        TelecomManager systemService = (TelecomManager) getSystemService(TELECOM_SERVICE);
        return systemService.getDefaultDialerPackage();
    }

    private boolean isDefaultDialer() {
        // getPackageName is called first, so a null default-dialer package gives false rather than
        // an exception.
        return getPackageName().equals(getDefaultDialerPackage());
    }

    private boolean canWriteSettings() {
        // Counts as true when the system settings screen was found missing, as well as when the
        // grant is real.
        return Settings.System.canWrite(this) || missingManageSettings;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 2 is the last of the adapter's three pages, so its button label switches to
        // finish.
        if (position == 2) {
            nextButton.setText(R.string.finish);
        }
        else {
            nextButton.setText(R.string.next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
