package com.caldano.iosdialer.newapi;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.fragments.CallsHost;
import com.caldano.iosdialer.newapi.fragments.FragmentActiveCall;
import com.caldano.iosdialer.newapi.fragments.FragmentDialerChildBase;
import com.caldano.iosdialer.newapi.fragments.FragmentInCall;
import com.caldano.iosdialer.newapi.fragments.FragmentInCallLock;
import com.caldano.iosdialer.newapi.fragments.FragmentInCallWhenActive;
import com.caldano.iosdialer.newapi.fragments.FragmentKeypad;
import com.caldano.iosdialer.newapi.fragments.FragmentMultipleActiveCalls;
import com.caldano.iosdialer.newapi.fragments.OnActiveCallActionsListener;
import com.caldano.iosdialer.newapi.fragments.OnCallActionListener;
import com.caldano.iosdialer.newapi.interfaces.ContactInfoCache;
import com.caldano.iosdialer.newapi.interfaces.MessageSenderCallback;
import com.caldano.iosdialer.newapi.interfaces.RemindLaterPickedCallback;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.ContactUtil;
import com.caldano.iosdialer.util.SharedPrefsManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-call screen, started by CallService for each call. It shows the fragment for the calls'
 * state and carries out the fragments' actions through android.telecom.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class DialerActivityM2 extends AppCompatActivity implements OnCallActionListener,
        OnActiveCallActionsListener, CallsHost, ContactInfoCache, CallService.CallsListener,
        MessageSenderCallback, RemindLaterPickedCallback {

    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private final CallsAdapter callsAdapter = new CallsAdapter();
    /** Contacts looked up by number; a null value means no contact has it. */
    private final Map<String, ContactUtil.Contact> contacts = new HashMap<>();
    private boolean keypadShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer_m2);
        showBackground(findViewById(R.id.incall_background));
        CallService.setCallsListener(this);
        onCallsChanged();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onCallsChanged();
    }

    @Override
    protected void onDestroy() {
        CallService.removeCallsListener(this);
        super.onDestroy();
    }

    /**
     * The blurred wallpaper stored by the wallpaper screen, else the system wallpaper shown through
     * the window (FLAG_SHOW_WALLPAPER, no storage permission needed).
     */
    private void showBackground(ImageView background) {
        String path = SharedPrefsManager.getBlurrWallpaper(this);
        Drawable drawable = !TextUtils.isEmpty(path) && new File(path).exists() ? Drawable.createFromPath(path) : null;
        if (drawable != null) {
            background.setImageDrawable(drawable);
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
    }

    @Override
    public void onCallsChanged() {
        if (getCalls().isEmpty()) {
            startActivity(new Intent(this, DialerActivity.class));
            finish();
            return;
        }
        callsAdapter.notifyDataSetChanged();

        String tag = pickFragmentTag();
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.incall_fragment_container);
        if (shown != null && tag.equals(shown.getTag())) {
            if (shown instanceof FragmentDialerChildBase) {
                ((FragmentDialerChildBase) shown).invalidateCallerData();
            }
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.incall_fragment_container, newFragment(tag), tag)
                .commitNowAllowingStateLoss();
    }

    private String pickFragmentTag() {
        if (getCallForState(Call.STATE_RINGING) != null) {
            keypadShown = false;
            if (getCalls().size() > 1) return FragmentInCallWhenActive.TAG;
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            return keyguardManager != null && keyguardManager.isKeyguardLocked() ? FragmentInCallLock.TAG : FragmentInCall.TAG;
        }
        if (keypadShown) return FragmentKeypad.TAG;
        return getCalls().size() == 1 ? FragmentActiveCall.TAG : FragmentMultipleActiveCalls.TAG;
    }

    private Fragment newFragment(String tag) {
        switch (tag) {
            case FragmentInCallWhenActive.TAG: return new FragmentInCallWhenActive();
            case FragmentInCallLock.TAG: return new FragmentInCallLock();
            case FragmentInCall.TAG: return new FragmentInCall();
            case FragmentKeypad.TAG: return new FragmentKeypad();
            case FragmentActiveCall.TAG: return new FragmentActiveCall();
            default: return new FragmentMultipleActiveCalls();
        }
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    public RecyclerView.Adapter getCallsAdapter() {
        return callsAdapter;
    }

    // CallsHost

    /**
     * The ringing call, else the active one, else the newest.
     */
    @Nullable
    @Override
    public Call getCurrentCall() {
        Call call = getCallForState(Call.STATE_RINGING);
        if (call == null) call = getCallForState(Call.STATE_ACTIVE);
        List<Call> calls = getCalls();
        if (call == null && !calls.isEmpty()) call = calls.get(calls.size() - 1);
        return call;
    }

    @NonNull
    @Override
    public List<Call> getCalls() {
        return CallService.getCallList();
    }

    @Nullable
    @Override
    public Call getCallForState(int state) {
        for (Call call : getCalls()) {
            if (call.getState() == state) return call;
        }
        return null;
    }

    // ContactInfoCache

    @Nullable
    @Override
    public ContactUtil.Contact getContact(String number) {
        if (!contacts.containsKey(number)) {
            contacts.put(number, ContactUtil.queryContactWithNumber(this, number, true));
        }
        return contacts.get(number);
    }

    /**
     * The contact's name (or its number when the name is empty), the number when no contact has
     * it, R.string.zastrzezony when the call has no number.
     */
    private String getCallerName(Call call) {
        String number = Utils.getNumberFromUri(call.getDetails().getHandle());
        if (number == null) return getString(R.string.zastrzezony);
        ContactUtil.Contact contact = getContact(number);
        if (contact == null) return number;
        return !contact.getName().equals("") ? contact.getName() : contact.getNumber();
    }

    // OnCallActionListener

    @Override
    public void onCallAnswerClicked() {
        Call ringing = getCallForState(Call.STATE_RINGING);
        if (ringing != null) ringing.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    @Override
    public void onCallDisconnectClicked() {
        Call ringing = getCallForState(Call.STATE_RINGING);
        if (ringing != null) ringing.reject(false, null);
    }

    @Override
    public void onCallDisconnectAndAnswerClicked() {
        Call active = getCallForState(Call.STATE_ACTIVE);
        if (active != null) active.disconnect();
        onCallAnswerClicked();
    }

    @Override
    public void onCallHoldAndAnswerClicked() {
        Call active = getCallForState(Call.STATE_ACTIVE);
        if (active != null) active.hold();
        onCallAnswerClicked();
    }

    @Override
    public void onCallMessageButtonClicked() {
        final String[] replies = getResources().getStringArray(R.array.incall_replies);
        new AlertDialog.Builder(this)
                .setTitle(R.string.incall_message_title)
                .setItems(replies, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMessage(replies[which]);
                    }
                })
                .show();
    }

    /**
     * Sends the reply by SMS to the ringing call's number, then declines the call.
     */
    private void sendMessage(String text) {
        Call ringing = getCallForState(Call.STATE_RINGING);
        if (ringing == null) return;
        String number = Utils.getNumberFromUri(ringing.getDetails().getHandle());
        if (!TextUtils.isEmpty(number)) {
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
        }
        onMessageSend();
    }

    @Override
    public void onMessageSend() {
        onCallDisconnectClicked();
    }

    @Override
    public void onCallRemindButtonClicked() {
        final int[] minutes = getResources().getIntArray(R.array.incall_remind_minutes);
        new AlertDialog.Builder(this)
                .setTitle(R.string.incall_remind_title)
                .setItems(R.array.incall_remind_times, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setReminder(minutes[which]);
                    }
                })
                .show();
    }

    /**
     * Sets an alarm that, in the given minutes, shows a notification to call the ringing call's
     * number back (RemindLaterReceiver), then declines the call.
     */
    private void setReminder(int minutes) {
        Call ringing = getCallForState(Call.STATE_RINGING);
        if (ringing == null) return;
        String number = Utils.getNumberFromUri(ringing.getDetails().getHandle());
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent(this, RemindLaterReceiver.class)
                    .putExtra(RemindLaterReceiver.EXTRA_NUMBER, number)
                    .putExtra(RemindLaterReceiver.EXTRA_NAME, getCallerName(ringing));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, number.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, pendingIntent);
        }
        onRemindLaterSelected();
    }

    @Override
    public void onRemindLaterSelected() {
        onCallDisconnectClicked();
    }

    // OnActiveCallActionsListener

    @Override
    public void onKeypadButtonClick() {
        keypadShown = true;
        onCallsChanged();
    }

    @Override
    public void onKeypadHideButtonClick() {
        keypadShown = false;
        onCallsChanged();
    }

    @Override
    public void onMuteButtonClick() {
        CallService service = CallService.getInstance();
        if (service == null) return;
        CallAudioState audioState = service.getCallAudioState();
        service.setMuted(audioState == null || !audioState.isMuted());
    }

    @Override
    public void onSpeakerButtonClick() {
        CallService service = CallService.getInstance();
        if (service == null) return;
        CallAudioState audioState = service.getCallAudioState();
        boolean speakerOn = audioState != null && audioState.getRoute() == CallAudioState.ROUTE_SPEAKER;
        service.setAudioRoute(speakerOn ? CallAudioState.ROUTE_WIRED_OR_EARPIECE : CallAudioState.ROUTE_SPEAKER);
    }

    @Override
    public void onHoldButtonClicked() {
        Call call = getCurrentCall();
        if (call == null) return;
        if (call.getState() == Call.STATE_HOLDING) {
            call.unhold();
        } else if (call.getState() == Call.STATE_ACTIVE) {
            call.hold();
        }
    }

    @Override
    public void onContactsButtonClick() {
        startActivity(new Intent(this, DialerActivity.class));
    }

    @Override
    public void onDisconnectButtonClicked() {
        Call call = getCurrentCall();
        if (call != null) call.disconnect();
    }

    @Override
    public void onToneButtonClicked(char k) {
        Call call = getCurrentCall();
        if (call == null) return;
        call.playDtmfTone(k);
        call.stopDtmfTone();
        TextView digits = findViewById(R.id.incall_keypad_digits);
        if (digits != null) digits.append(String.valueOf(k));
    }

    // android:onClick handlers of fragment_new_keypad

    public void onKeypadKeyClick(View key) {
        onToneButtonClicked(((TextView) key).getText().charAt(0));
    }

    public void onKeypadHideClick(View view) {
        onKeypadHideButtonClick();
    }

    public void onKeypadDeclineClick(View view) {
        onDisconnectButtonClicked();
    }

    /**
     * A row per call: the caller and the call's state.
     */
    private class CallsAdapter extends RecyclerView.Adapter<CallViewHolder> {

        @NonNull
        @Override
        public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_incall_call, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
            Call call = getCalls().get(position);
            holder.name.setText(getCallerName(call));
            holder.state.setText(Utils.stateToStringResource(call.getState()));
        }

        @Override
        public int getItemCount() {
            return getCalls().size();
        }
    }

    private static class CallViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        CallViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.incall_item_name);
            state = itemView.findViewById(R.id.incall_item_state);
        }
    }
}
