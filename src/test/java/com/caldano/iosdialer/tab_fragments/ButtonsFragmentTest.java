/*
 * Drives the keypad tab of DialerActivity under Robolectric, on the contacts and call log that
 * Phone registers. setUp marks setup as done, builds the activity and switches to the keypad tab.
 * After that, keys are pressed through click, which idles the main looper so posted work has
 * finished before each assertion. call presses the call button and returns the ACTION_CALL intent
 * it started. overlays reads the windows added to the window manager, and waitForName polls until
 * the background contact lookup has set the name label.
 */
package com.caldano.iosdialer.tab_fragments;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ButtonsFragmentTest {

    private Application app;
    private DialerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        Phone.grantAll();
        SharedPrefsManager.setConfiguredM(app, true);
        activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // Every test starts on the keypad tab, and this click idles the looper, so the tab's views
        // exist before any findViewById in a test.
        click(R.id.main_btn_buttons);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, such as fragment transactions and
        // view updates, before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent call() {
        click(R.id.call_button);
        // Consumes the next queued started intent, so the call must be the oldest one still queued
        // when this runs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent;
    }

    private List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow records each view added through the window manager. Comparing the size before
        // and after a call shows whether an overlay window appeared or went away.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private void waitForName(String name) throws InterruptedException {
        // The lookup runs on the CursorLoader's own thread.
        for (int i = 0; i < 100 && !name.equals(text(R.id.txtButtonsContactName)); i++) {
            // Up to 100 rounds of 20 ms, about two seconds, each followed by an idle so the
            // loader's result is delivered. If the text never matches, the assertion below reports
            // the last value.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(name, text(R.id.txtButtonsContactName));
    }

    @Test
    public void keysDeleteAndCallKeepPlusAndHash() {
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnButtonsDelete).getVisibility());
        // The long press must be consumed, and per the expected number below it enters the leading
        // plus.
        assertTrue(activity.findViewById(R.id.iv_zero).performLongClick());
        for (int id : new int[]{R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four, R.id.iv_five, R.id.iv_six,
                R.id.iv_seven, R.id.iv_eight, R.id.iv_nine, R.id.iv_zero, R.id.iv_special1, R.id.iv_special2}) {
            click(id);
        }
        // Twelve keys follow the plus: one to nine, zero, then the two special keys, which give
        // star and hash.
        assertEquals("+1234567890*#", text(R.id.txtButtonsNumber));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnButtonsDelete).getVisibility());
        // Two deletes remove the hash and the star, and pressing the second special key again
        // leaves +1234567890#, which the call URI must carry unchanged.
        click(R.id.btnButtonsDelete);
        click(R.id.btnButtonsDelete);
        click(R.id.iv_special2);
        int windows = overlays().size();
        assertEquals("+1234567890#", call().getData().getSchemeSpecificPart());
        // The overlay is off by default: no window is added.
        assertEquals(windows, overlays().size());
    }

    @Test
    public void matchingContactNameFillsFullNumberAndAddOpensForm() throws InterruptedException {
        // Typing 555012 matches the start of a sample contact's number, so the name label fills
        // in.
        for (int id : new int[]{R.id.iv_five, R.id.iv_five, R.id.iv_five, R.id.iv_zero, R.id.iv_one, R.id.iv_two}) {
            click(id);
        }
        waitForName("Bob Jones");
        // Tapping the name replaces the typed digits with the contact's full number as stored,
        // dashes included.
        click(R.id.txtButtonsContactName);
        assertEquals("555-0123", text(R.id.txtButtonsNumber));
        // One more digit gives 555-01239, which matches no contact, so the label is expected to
        // empty.
        click(R.id.iv_nine);
        waitForName("");
        // + opens the new-contact form over the keypad with the digits.
        click(R.id.btnButtonsAdd);
        assertEquals("555-01239", text(R.id.edtNewContactNumber));
        // The form's back button carries the keypad tab's title string, naming the screen it
        // returns to.
        assertEquals(app.getString(R.string.buttons), text(R.id.btnContactBack));
    }

    @Test
    public void callShowsOverlayWhenSwitchedOnWithDefaultCallApp() throws InterruptedException {
        // The overlay needs both the preference switched on and permission to draw over other
        // apps.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_call_overlay_enabled), true).apply();
        ShadowSettings.setCanDrawOverlays(true);
        // Registers the platform telecom call activity as a handler of ACTION_CALL on tel URIs in
        // the default category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CALL);
        filter.addDataScheme("tel");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName callApp = new ComponentName("com.android.server.telecom", "com.android.server.telecom.CallActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(callApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(callApp, filter);

        // Types 5550199, a sample contact's number without its dash.
        for (int id : new int[]{R.id.iv_five, R.id.iv_five, R.id.iv_five, R.id.iv_zero, R.id.iv_one, R.id.iv_nine, R.id.iv_nine}) {
            click(id);
        }
        int windows = overlays().size();
        assertEquals("tel:5550199", call().getDataString());
        // Exactly one window is added: a TextView at the end of the recorded list, showing the
        // matched contact's name.
        assertEquals(windows + 1, overlays().size());
        assertEquals("Carol White", ((TextView) overlays().get(windows)).getText().toString());

        // The phone goes idle after the call: the overlay is removed.
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, android.telephony.TelephonyManager.EXTRA_STATE_IDLE));
        // The idle lets the phone-state broadcast reach its receiver, which removes the window
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(windows, overlays().size());
    }
}
