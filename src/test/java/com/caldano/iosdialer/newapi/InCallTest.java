/*
 * Runs calls into the app's CallService through its IInCallService binder, the way the system
 * would, and checks both the screens shown and the requests the app sends back. Each test feeds
 * call states through call(). call() adds a call the first time its id appears and updates it
 * afterwards, idles the looper, and builds DialerActivityM2 from the first activity the app
 * starts. Requests reach the adapter installed in setUp, which logs them to asked in order. Mute
 * and route changes are fed back as audio-state updates, so the buttons reflect what the system
 * reports.
 */
package com.caldano.iosdialer.newapi;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telecom.*;
import android.telephony.SmsManager;
import android.view.*;
import android.widget.*;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.fragments.*;
import com.caldano.iosdialer.realm.RealmController;
import com.caldano.iosdialer.tab_fragments.contacts.BlockedDatabaseHelper;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.testutil.Phone;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.util.fixedSize.FixedSizeChronometer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Telecom (its binder into the app's CallService) brings calls in; the fake adapter records what the app asks it. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The ordered log of requests. Tests compare its toString, for example "[hold c1, answer c2]".
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Call ids already sent, which decides between addCall and updateCall.
     */
    private final Set<String> known = new HashSet<>();
    private IInCallService telecom;
    /**
     * Stays null until the app starts its in-call activity, so a test can check that no screen was
     * shown.
     */
    private DialerActivityM2 activity;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        Phone.grantAll();
        CallService.setCallsListener(null); // an earlier test's screen
        CallService service = Robolectric.buildService(CallService.class).create().get();
        ReflectionHelpers.setField(service, "mPhone", null); // the shadow's phone; telecom's binding makes the real one
        // Binding with the InCallService action returns the service's binder. asInterface wraps it
        // so that every call enters the app through the same interface the system uses.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // The adapter must be in place before any call is added, because the app sends its answer,
        // hold and mute requests through it.
        telecom.setInCallAdapter(new IInCallAdapter.Default() {
            // Audio state starts unmuted on the earpiece.
            boolean muted; int route = CallAudioState.ROUTE_EARPIECE;
            @Override public void answerCall(String id, int video) { asked.add("answer " + id); }
            @Override public void rejectCall(String id, boolean msg, String text) { asked.add("reject " + id); }
            @Override public void disconnectCall(String id) { asked.add("disconnect " + id); }
            @Override public void holdCall(String id) { asked.add("hold " + id); }
            @Override public void unholdCall(String id) { asked.add("unhold " + id); }
            @Override public void playDtmfTone(String id, char c) { asked.add("tone " + c); }
            // The mute state is echoed back as an audio-state change, so the app's button state
            // comes from onCallAudioStateChanged and not from the click alone.
            @Override public void mute(boolean m) throws RemoteException { asked.add("mute " + m); muted = m; audio(); }
            @Override public void setAudioRoute(int r, String b) throws RemoteException { asked.add("route " + r); route = r; audio(); }
            // Each change resends the whole state built from both remembered values, so a mute
            // keeps the current route and a route change keeps the mute.
            void audio() throws RemoteException { telecom.onCallAudioStateChanged(new CallAudioState(muted, route, 15)); }
        });
    }

    private void call(String id, int state, String number) throws Exception {
        List<String> none = Collections.emptyList();
        // Canned replies, child calls and conferenceable calls are empty lists. A null number
        // leaves the call without a handle, which the screens show as a hidden caller.
        ParcelableCall c = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null))
                .setConnectTimeMillis(state == Call.STATE_ACTIVE ? System.currentTimeMillis() - 65_000 : 0)
                .setCannedSmsResponses(none).setChildCallIds(none).setConferenceableCallIds(none).createParcelableCall();
        // Set.add returns true only for a new id, so the first state of a call adds it and every
        // later state updates it.
        if (known.add(id)) telecom.addCall(c); else telecom.updateCall(c);
        shadowOf(Looper.getMainLooper()).idle();
        // The service starts its screen from the application context, so the start is read from
        // the application's shadow and not from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the first start builds the activity. Starts after that are taken from the queue but
        // not acted on.
        if (activity == null && started != null) {
            assertEquals(DialerActivityM2.class.getName(), started.getComponent().getClassName());
            activity = Robolectric.buildActivity(DialerActivityM2.class, started).setup().get();
        }
    }

    private android.support.v4.app.Fragment shown() {
        // The container holds whichever in-call fragment fits the current set of calls.
        return activity.getSupportFragmentManager().findFragmentById(R.id.incall_fragment_container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // The search starts from the content root, so it finds views inside whichever fragment is
        // currently shown.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void answeredCallShowsTheActiveScreen() throws Exception {
        // A single ringing call on an unlocked phone gets FragmentInCall, which shows the
        // contact's name, an incoming label and the contact photo.
        call("c1", Call.STATE_RINGING, "555-0101");
        assertTrue(shown() instanceof FragmentInCall);
        assertEquals("Anna Smith", text(R.id.f_in_call_caller_id));
        assertEquals("incoming call", text(R.id.f_in_call_caller_type));
        assertNotNull(((ImageView) activity.findViewById(R.id.f_in_call_caller_image)).getDrawable()); // her photo
        click(R.id.f_in_call_answer);
        assertEquals("[answer c1]", asked.toString());

        call("c1", Call.STATE_ACTIVE, "555-0101");
        assertTrue(shown() instanceof FragmentActiveCall);
        FixedSizeChronometer timer = activity.findViewById(R.id.f_in_call_chronometer);
        assertTrue(timer.isStarted() && timer.isShown());
        // The call connected 65 s ago reads 01:05. The pattern allows up to 01:09 for the time the
        // test itself takes.
        assertTrue(timer.getText().toString().matches("01:0[5-9]")); // connected 65 s ago
        click(R.id.f_in_call_mute);
        click(R.id.f_in_call_mute);
        click(R.id.f_in_call_speaker);
        click(R.id.f_in_call_hold);
        // Two mute clicks give true then false. The speaker click requests route 8,
        // CallAudioState.ROUTE_SPEAKER.
        assertEquals("[answer c1, mute true, mute false, route 8, hold c1]", asked.toString());
        // The button is activated only because the adapter echoed the new route back.
        assertTrue(activity.findViewById(R.id.f_in_call_speaker).isActivated());
        assertEquals("speaker", text(activity.findViewById(R.id.f_in_call_speaker), R.id.v_i_t_textView));

        call("c1", Call.STATE_HOLDING, "555-0101");
        assertEquals("on hold", text(R.id.f_in_call_caller_type));
        // Moving to the holding state stops the timer and changes the caller label.
        assertFalse(timer.isStarted());
        click(R.id.f_in_call_hold);
        click(R.id.f_in_call_keyboard);
        assertTrue(shown() instanceof FragmentKeypad);
        ArrayList<View> keys = new ArrayList<>();
        shown().getView().findViewsWithText(keys, "2", View.FIND_VIEWS_WITH_TEXT);
        // A key click both sends a DTMF tone and adds the digit to the keypad display.
        keys.get(0).performClick(); // the layout routes keys to the activity
        assertEquals("2", text(R.id.incall_keypad_digits));
        click(R.id.incall_keypad_hide);
        click(R.id.f_in_call_decline);
        // Indices 5 to 7 skip the five requests logged earlier: unhold, the tone for key 2, then
        // disconnect.
        assertEquals("[unhold c1, tone 2, disconnect c1]", asked.subList(5, 8).toString());

        call("c1", Call.STATE_DISCONNECTED, "555-0101");
        // A disconnected last call finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callerShownAgainAfterTheNumberWasHidden() throws Exception {
        call("c1", Call.STATE_ACTIVE, "555-0101");
        // The same call losing its number has to switch the name to Private, and getting the
        // number back has to restore the contact name, so the name is looked up again on each
        // update.
        call("c1", Call.STATE_ACTIVE, null);
        assertEquals("Private", text(R.id.f_in_call_caller_id));
        call("c1", Call.STATE_ACTIVE, "555-0101");
        assertEquals("Anna Smith", text(R.id.f_in_call_caller_id));
    }

    @Test
    public void declinedCallClosesTheScreen() throws Exception {
        File blurred = new File(app.getFilesDir(), "blurr.png");
        // A 4 by 4 bitmap saved as the blurred wallpaper file, so the background can only come
        // from this stored path.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, new FileOutputStream(blurred));
        SharedPrefsManager.setBlurrWallpaper(app, blurred.getPath());
        // A ringing call with no number tests both the background and the Private label.
        call("c1", Call.STATE_RINGING, null);
        assertNotNull(((ImageView) activity.findViewById(R.id.incall_background)).getDrawable());
        assertEquals("Private", text(R.id.f_in_call_caller_id));
        click(R.id.f_in_call_decline);
        assertEquals("[reject c1]", asked.toString());
        call("c1", Call.STATE_DISCONNECTED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondCallIsHeldAndAnsweredThenListed() throws Exception {
        call("c1", Call.STATE_ACTIVE, "5557777");
        assertTrue(shown() instanceof FragmentActiveCall);
        call("c2", Call.STATE_RINGING, "555-0123");
        // A second call ringing while one is active gets its own screen, which offers to hold the
        // active call and accept the new one.
        assertTrue(shown() instanceof FragmentInCallWhenActive);
        assertEquals("Bob Jones", text(R.id.f_in_call_caller_id));
        click(R.id.f_in_call_hold_accept);
        // Hold-and-accept has to hold the active call before it answers the ringing one.
        assertEquals("[hold c1, answer c2]", asked.toString());

        call("c1", Call.STATE_HOLDING, "5557777");
        call("c2", Call.STATE_ACTIVE, "555-0123");
        // One held call and one active call together switch the screen to the call list.
        assertTrue(shown() instanceof FragmentMultipleActiveCalls);
        RecyclerView list = activity.findViewById(R.id.f_in_call_recyclerView);
        // A RecyclerView creates no rows until it is measured and laid out; 1000 by 1000 leaves
        // room for both.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getChildCount());
        // The held call has no matching contact, so its row shows the bare number and the on-hold
        // state.
        assertEquals("5557777", text(list.getChildAt(0), R.id.incall_item_name));
        assertEquals("on hold", text(list.getChildAt(0), R.id.incall_item_state));
        assertEquals("Bob Jones", text(list.getChildAt(1), R.id.incall_item_name));
        click(R.id.f_in_call_contacts);
        assertEquals(DialerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.f_in_call_decline);
        // Decline ends the active call c2, the third request after hold and answer.
        assertEquals("disconnect c2", asked.get(2));
    }

    @Test
    public void messageIsTextedAndTheCallDeclined() throws Exception {
        call("c1", Call.STATE_RINGING, "5557777");
        // The in-call window asks to show the system wallpaper behind it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0);
        click(R.id.f_in_call_message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5557777", sms.getDestinationAddress());
        assertEquals("I'll call you later.", sms.getText());
        assertEquals("[reject c1]", asked.toString());
    }

    @Test
    public void remindSetsACallBackNotificationAndDeclines() throws Exception {
        call("c1", Call.STATE_RINGING, "555-0101");
        click(R.id.f_in_call_remind);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("[reject c1]", asked.toString());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The delay is rounded to whole minutes so the time the test takes does not matter:
        // 3,600,000 ms comes to 60.
        assertEquals(60, Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60_000.0));
        // Firing the alarm's PendingIntent posts the call-back notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Call back Anna Smith", shadowOf(n).getContentTitle().toString());
        // Tapping the notification has to open a tel: URI with the caller's number as it was
        // given.
        assertEquals("tel:555-0101", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void lockedPhoneAnswersBySliding() throws Exception {
        // With the keyguard locked, a ringing call gets the slide-to-answer screen instead of
        // buttons.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        call("c1", Call.STATE_RINGING, "5557777");
        assertTrue(shown() instanceof FragmentInCallLock);
        SlideToActView slider = activity.findViewById(R.id.f_in_call_lock_answer);
        // The slider is given a 600 px width. The touch goes down at 50, moves to 400 and is
        // released at 700, past the end, which completes the slide and answers the call.
        slider.layout(0, 0, 600, 100);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 700, 50, 0));
        assertEquals("[answer c1]", asked.toString());
    }

    @Test
    public void blockedCallersAreDeclinedUnseen() throws Exception {
        // The caller is blocked in two places: the Realm store by number, and the contact-blocking
        // helper by contact id 3.
        RealmController.getInstance().addBlockedNumber("5558888", "Spam", app);
        new BlockedDatabaseHelper(app).block(3); // Carol White, 555-0199
        call("c1", Call.STATE_RINGING, "5558888");
        call("c2", Call.STATE_RINGING, "555-0199");
        // Both blocked calls are rejected before any screen opens.
        assertEquals("[reject c1, reject c2]", asked.toString());
        assertNull(activity);
        // Rejected blocked calls are not kept in the service's call list.
        assertTrue(CallService.getCallList().isEmpty());
        // An unblocked call after them still opens the screen, so the blocked calls left no state
        // that stops it.
        call("c3", Call.STATE_RINGING, "5557777");
        assertNotNull(activity);
    }
}
