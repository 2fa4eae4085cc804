/*
 * Incoming-call screen with answer, decline, remind and message buttons: caller details come from
 * FragmentCallBase using the host's current call, and each button tap goes to the host's
 * call-action listener. The buttons are bound through ButterKnife in onBindView and released in
 * onDestroyView.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.caldano.iosdialer.R;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FragmentInCall extends FragmentCallBase implements View.OnClickListener {
    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentInCall";

    /**
     * Set by the binding at bind time and nulled by unbind; protected so the binding class can
     * write them.
     */
    @BindView(R.id.f_in_call_decline)
    protected ImageView disconnectButton;
    @BindView(R.id.f_in_call_answer)
    protected ImageView answerButton;
    @BindView(R.id.f_in_call_remind)
    protected ImageView remindButton;
    @BindView(R.id.f_in_call_message)
    protected ImageView messageButton;

    private Unbinder unbinder;

    @Override
    public void onInvalidateCallerData() {
        setCallerId(callsHost.getCurrentCall());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_in_call, container, false);
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding must come before the listeners are set, since the button fields are null until
        // then.
        unbinder = ButterKnife.bind(this, view);

        this.disconnectButton.setOnClickListener(this);
        this.answerButton.setOnClickListener(this);
        this.remindButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind throws if called twice, so unbinder is nulled here and set again only in
        // onBindView.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onClick(View view) {

        if (view == disconnectButton) {

            onCallListener.onCallDisconnectClicked();

        } else if (view == answerButton) {

            onCallListener.onCallAnswerClicked();

        } else if (view == remindButton) {
            onCallListener.onCallRemindButtonClicked();

        } else if (view == messageButton) {
            onCallListener.onCallMessageButtonClicked();
        }

    }

    @Override
    public String getTagName() {
        return TAG;
    }
}
