/*
 * Shows the screen for a call in progress: caller details come from FragmentCallBase, and seven
 * buttons forward their taps to the host's active-call listener. onBindView finds the buttons once
 * the view exists, onInvalidateCallerData refreshes the caller and the hold button from the host's
 * current call, and onDestroyView drops the button references. Mute, speaker and hold flip their
 * own activated state before forwarding the tap, so their look changes on each tap.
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

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.view.ImageViewWithText;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FragmentActiveCall extends FragmentCallBase implements View.OnClickListener {

    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentActiveCall";

    private View disconnectButton;
    private ImageViewWithText muteButton;
    private ImageViewWithText keypadButton;
    private ImageViewWithText speakerButton;
    private ImageViewWithText holdButton;
    private ImageViewWithText videoButton;
    private ImageViewWithText contactsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; FragmentCallBase.onViewCreated then finds the caller
        // views and calls onBindView.
        return inflater.inflate(R.layout.fragment_active_call, container, false);
    }

    @Override
    public void onInvalidateCallerData() {

        // The current call may be null, in which case setCallerId shows the R.string.zastrzezony
        // text.
        Call currentCall = callsHost.getCurrentCall();
        setCallerId(currentCall);
        // Hold is usable only while the call is active or held; for example a ringing call, or no
        // call at all, disables it and dims it to 40% opacity.
        holdButton.setEnabled(currentCall != null && (currentCall.getState() == Call.STATE_ACTIVE || currentCall.getState() == Call.STATE_HOLDING));
        holdButton.setAlpha(holdButton.isEnabled() ? 1f : 0.4f);
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {

        disconnectButton = view.findViewById(R.id.f_in_call_decline);
        muteButton = view.findViewById(R.id.f_in_call_mute);
        keypadButton = view.findViewById(R.id.f_in_call_keyboard);
        speakerButton = view.findViewById(R.id.f_in_call_speaker);
        holdButton = view.findViewById(R.id.f_in_call_hold);
        videoButton = view.findViewById(R.id.f_in_call_facetime);
        contactsButton = view.findViewById(R.id.f_in_call_contacts);

        // Every button shares this fragment as its listener, and onClick tells them apart by
        // reference.
        disconnectButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the fragment can outlive its view and should keep no destroyed views.
        muteButton = null;
        keypadButton = null;
        speakerButton = null;
        holdButton = null;
        videoButton = null;
        contactsButton = null;
        disconnectButton = null;
    }

    @Override
    public void onClick(View view) {

        if (view == disconnectButton) {

            onActiveCallActionsListener.onDisconnectButtonClicked();

        } else if (view == muteButton) {
            // The activated flag gives the button its on or off look; the listener is told only
            // that a tap happened, not the new state.
            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onMuteButtonClick();

        } else if (view == keypadButton) {
            onActiveCallActionsListener.onKeypadButtonClick();

        } else if (view == speakerButton) {
            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onSpeakerButtonClick();

        } else if (view == holdButton) {

            view.setActivated(!view.isActivated());
            onActiveCallActionsListener.onHoldButtonClicked();

        } else if (view == videoButton) {
            // the video button has no action

        } else if (view == contactsButton) {
            onActiveCallActionsListener.onContactsButtonClick();

        }

    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
