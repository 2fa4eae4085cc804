/*
 * Tests the settings tab of DialerActivity: the accounts list with contact counts and its saved
 * selection, the call-overlay switch, the menu rows that start other activities, and the reset
 * when contacts permission is missing. setUp registers the sample data but grants permissions only
 * inside tests that need them, so the last test runs without them. openSettings builds the
 * activity and opens the tab, and click idles the main looper after each press. next walks the
 * queue of started intents to the first one for a given activity class.
 */
package com.caldano.iosdialer.tab_fragments.settings;

import android.app.Application;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;


import com.caldano.iosdialer.R;
import com.caldano.iosdialer.SplashActivity;
import com.caldano.iosdialer.activities.BlockedNumbersActivity;
import com.caldano.iosdialer.activities.MakeShortcutActivity;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.PrefUtil;
import com.caldano.iosdialer.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        SharedPrefsManager.setConfiguredM(app, true);
    }

    private DialerActivity openSettings() {
        DialerActivity a = Robolectric.buildActivity(DialerActivity.class).setup().get();
        click(a, R.id.main_btn_settings);
        return a;
    }

    private static void click(DialerActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class, skipping others. */
    private static Intent next(DialerActivity a, Class<?> activity) {
        Intent intent;
        do {
            // Intents without a component are skipped. When the queue runs out, the result is
            // null.
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(activity.getName())));
        return intent;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void accountsListedWithCountsAndAChangeSaved() {
        Phone.grantAll();
        RecyclerView accounts = openSettings().findViewById(R.id.recSettingsAccounts);
        // Each sample account gets one row, with its name and contact count.
        assertEquals(2, accounts.getChildCount());
        View google = accounts.getChildAt(0), sim = accounts.getChildAt(1);
        assertEquals("alex@example.com", text(google, R.id.account_name));
        assertEquals("3", text(google, R.id.account_count));
        assertEquals("SIM", text(sim, R.id.account_name));
        assertEquals("2", text(sim, R.id.account_count));

        // Unchecking the second account saves a set holding only the first account's name:type
        // entry.
        sim.findViewById(R.id.account_check).performClick();
        assertEquals(Collections.singleton("alex@example.com:com.google"), PreferenceManager
                .getDefaultSharedPreferences(app).getStringSet(SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY, null));
    }

    @Test
    public void checkedAccountThatTakesNoNewContactsStaysChecked() {
        Phone.grantAll();
        // Now only the first account's type takes new contacts, yet the second account chosen
        // earlier must stay checked.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, true)});
        PreferenceManager.getDefaultSharedPreferences(app).edit().putStringSet(SettingsFragment.PREF_ACCOUNTS_ENABLED_KEY,
                Collections.singleton("SIM:com.android.sim")).apply();
        RecyclerView accounts = openSettings().findViewById(R.id.recSettingsAccounts);
        assertEquals(2, accounts.getChildCount());
        View sim = accounts.getChildAt(1);
        assertEquals("SIM", text(sim, R.id.account_name));
        assertEquals("2", text(sim, R.id.account_count));
        assertTrue(((CheckBox) sim.findViewById(R.id.account_check)).isChecked());
        assertFalse(((CheckBox) accounts.getChildAt(0).findViewById(R.id.account_check)).isChecked());
    }

    @Test
    public void overlaySwitchSavedAndMenuRowsOpenTheirScreens() {
        Phone.grantAll();
        DialerActivity a = openSettings();
        // The overlay is off until the switch is pressed, which saves it.
        assertFalse(PrefUtil.isCallOverlayEnabled(app));
        click(a, R.id.chkSettingsEnabledOverlay);
        assertTrue(PrefUtil.isCallOverlayEnabled(app));

        click(a, R.id.main_menu_blocked_numbers);
        assertTrue(next(a, BlockedNumbersActivity.class) != null);
        click(a, R.id.main_menu_makeshortcut);
        // The captured intent builds the shortcut activity, which requests a pinned shortcut and
        // finishes at once.
        MakeShortcutActivity shortcut = Robolectric.buildActivity(MakeShortcutActivity.class,
                next(a, MakeShortcutActivity.class)).setup().get();
        assertTrue(shortcut.isFinishing());
        assertEquals(app.getString(R.string.shortcut_requested), ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // One shortcut is pinned, and it opens DialerActivity.
        assertEquals(DialerActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void withoutContactsPermissionSettingsResetsSetup() {
        // No permissions are granted in this test.
        DialerActivity a = openSettings();
        assertFalse(SharedPrefsManager.isConfiguredM(app));
        assertTrue(a.isFinishing());
        // Setup is marked unfinished, the activity finishes, and SplashActivity is started.
        assertTrue(next(a, SplashActivity.class) != null);
    }
}
