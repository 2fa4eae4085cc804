/*
 * Screen that shows the ringing call's caller, not the current call, and offers four actions:
 * disconnect and answer, hold and answer, remind, and message, each forwarded to the host's
 * call-action listener. onBindView finds and wires the four buttons, and onDestroyView drops them.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldano.iosdialer.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FragmentInCallWhenActive extends FragmentCallBase implements View.OnClickListener {
    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentInCallWhenActive";

    private ImageView dismissAndAnswer;
    private ImageView holdAndAccept;
    private ImageView remindButton;
    private ImageView messageButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_call_active, container, false);
    }

    @Override
    public void onInvalidateCallerData() {
        // Picks the call in STATE_RINGING instead of the current call; if the host has none,
        // setCallerId gets null and shows the R.string.zastrzezony text.
        setCallerId(callsHost.getCallForState(Call.STATE_RINGING));
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {

        this.dismissAndAnswer = view.findViewById(R.id.f_in_call_disconect_accept);
        this.holdAndAccept = view.findViewById(R.id.f_in_call_hold_accept);
        this.remindButton = view.findViewById(R.id.f_in_call_remind);
        this.messageButton = view.findViewById(R.id.f_in_call_message);

        this.dismissAndAnswer.setOnClickListener(this);
        this.holdAndAccept.setOnClickListener(this);
        this.remindButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are dropped with the view, since the fragment may get a new view later.
        dismissAndAnswer = null;
        holdAndAccept = null;
        remindButton = null;
        messageButton = null;
    }

    @Override
    public void onClick(View view) {
        // Taps are matched by reference against the four fields set in onBindView.
        if (view == this.dismissAndAnswer) {
            onCallListener.onCallDisconnectAndAnswerClicked();

        } else if (view == this.holdAndAccept) {
            onCallListener.onCallHoldAndAnswerClicked();

        } else if (view == this.remindButton) {
            onCallListener.onCallRemindButtonClicked();

        } else if (view == this.messageButton) {
            onCallListener.onCallMessageButtonClicked();
        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
