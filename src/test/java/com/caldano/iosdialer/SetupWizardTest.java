/*
 * Drives the first-start flow under Robolectric. The splash screen hands off to the tutorial,
 * whose three pages are stepped through by their buttons. The flow ends either with the dialer
 * opening and the setup flag stored, or, when a permission is refused, with a dialog that keeps
 * the tutorial open. The helpers share the application field and the main looper, and each user
 * action is followed by idling the looper so that posted work and activity results arrive before
 * the assertions run.
 */
package com.caldano.iosdialer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telecom.TelecomManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.newapi.tutorial.TutorialActivityM;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    private Application app;

    @Before
    public void setUp() {
        // Fetched before each test so that permission grants and system-service shadows apply to
        // the same application instance the activities run in.
        app = RuntimeEnvironment.getApplication();
        Phone.setUp();
    }

    private static void idle() {
        // Clicks and activity results often post work instead of running it at once, so assertions
        // made without idling would see the state from before the action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TutorialActivityM startFromSplash() {
        // setup() takes the splash through create, start and resume. Robolectric records the
        // activity it starts instead of launching it, so the intent is read back and checked here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivityM.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building the tutorial from the recorded intent gives it whatever extras the splash put
        // there.
        return Robolectric.buildActivity(TutorialActivityM.class, next).setup().get();
    }

    private void clickPageButton(TutorialActivityM a, int page) {
        // Checking the current page first makes a pager that did not advance fail here, instead of
        // as a null fragment on the next line.
        assertEquals(page, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        // The tag follows the support FragmentPagerAdapter naming, "android:switcher:" plus the
        // pager id, a colon and the position, so page 2 is found under
        // "android:switcher:<viewpager id>:2".
        a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
                .getView().findViewById(R.id.f_tutorial_button).performClick();
        idle();
    }

    /** The user answers the system's permission screen, denying the given ones. */
    private void answerPermissions(TutorialActivityM a, String... denied) {
        // The permission request arrives as a started activity whose extras list the requested
        // names in order.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // A name is denied only if it appears in denied, so calling with no names grants every
            // requested permission.
            boolean deny = Arrays.asList(denied).contains(names[i]);
            // The application's permission state is changed as well, so later checkSelfPermission
            // calls agree with the result sent back.
            if (deny) shadowOf(app).denyPermissions(names[i]); else shadowOf(app).grantPermissions(names[i]);
            results[i] = deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // The platform's own extra names route this result into the activity's permission
        // callback, as if the system screen had answered.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    @Test
    public void firstStartRunsWizardThenOpensDialer() {
        TutorialActivityM a = startFromSplash();

        clickPageButton(a, 0);
        // Page 0's button asks to become the default dialer through startActivityForResult.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, ask.getAction());
        // The app is made the default dialer before the result arrives, so the tutorial's check
        // after the result sees it already set.
        shadowOf(a.getSystemService(TelecomManager.class)).setDefaultDialerPackage(a.getPackageName());
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        idle();

        clickPageButton(a, 1);
        clickPageButton(a, 2);
        // On the last page the next label has to read finish.
        assertEquals(a.getString(R.string.finish), ((TextView) a.findViewById(R.id.a_tutorialM_next_text)).getText().toString());
        // Called with no denied names, so every permission is granted.
        answerPermissions(a);

        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The stored flag is what lets the splash screen at the end skip the tutorial.
        assertTrue(SharedPrefsManager.isConfiguredM(app));
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class, main).setup().get();
        assertTrue(dialer.findViewById(R.id.main_btn_contacts).isSelected());

        // A second start with the flag set goes straight to the dialer.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DialerActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsDialogAndStays() {
        // Because the default dialer is set up front, page 0's request is not needed and its
        // button is never clicked.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        TutorialActivityM a = startFromSplash();
        // Two clicks on the next label move the pager from page 0 to page 2 without using the page
        // buttons.
        a.findViewById(R.id.a_tutorialM_next_text).performClick();
        a.findViewById(R.id.a_tutorialM_next_text).performClick();
        idle();
        clickPageButton(a, 2);
        // Only READ_CONTACTS is refused; every other requested permission is granted.
        answerPermissions(a, Manifest.permission.READ_CONTACTS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.tutorial_contacts),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(a.isFinishing());
        // The flag stays unset, so a later start would run the wizard again.
        assertFalse(SharedPrefsManager.isConfiguredM(app));
        assertNull(shadowOf(a).getNextStartedActivity());
        // OK asks for the permissions again.
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's OK handler has to start a new permission request, which the next assertion
        // reads back.
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
    }
}
