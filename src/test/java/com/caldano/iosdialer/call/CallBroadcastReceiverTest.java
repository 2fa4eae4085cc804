/*
 * Sends phone-state and outgoing-call broadcasts to the app and checks the caller overlay it adds
 * through the WindowManager. While a call rings or is off hook, exactly one TextView window shows
 * the contact name or the bare number, and that window is removed when the phone goes idle. No
 * window appears when the overlay preference is off, or when drawing over other apps is not
 * allowed.
 */
package com.caldano.iosdialer.call;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.testutil.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallBroadcastReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
        // All permissions are granted and overlays are allowed, so in each test only the
        // preference and the overlay setting decide what is shown.
        Phone.grantAll();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private void overlay(boolean on) {
        // The key is read from the same string resource the app uses, so the test follows any
        // change to its name.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_call_overlay_enabled), on).apply();
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Registered receivers are dispatched through the main looper, so the broadcast reaches
        // the app only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views added with addView, which is where an overlay window appears.
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    private String shown() {
        // Requiring exactly one window means an overlay added twice, for example on ringing and
        // again on off hook, fails here.
        assertEquals(1, windows().size());
        return ((TextView) windows().get(0)).getText().toString();
    }

    @Test
    public void ringingShowsNameOrNumberUntilIdle() {
        overlay(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        assertEquals("Bob Jones", shown());
        // Off hook brings no number, yet the window keeps the name shown while ringing.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals("Bob Jones", shown());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(windows().isEmpty());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5557777");
        // A number with no matching contact is shown as it is.
        assertEquals("5557777", shown());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void nothingShownWhenSwitchedOffOrNotAllowed() {
        overlay(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        // An outgoing call is tried as well, so neither broadcast may show a window while the
        // preference is off.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550123"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());

        overlay(true);
        // The preference is back on, but with overlay drawing withdrawn still no window may
        // appear.
        ShadowSettings.setCanDrawOverlays(false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550123");
        assertTrue(windows().isEmpty());
    }
}
