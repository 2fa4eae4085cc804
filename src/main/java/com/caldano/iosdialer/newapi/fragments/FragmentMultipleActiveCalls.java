/*
 * Shows the in-call screen used when several calls are active: a list of calls plus a row of
 * call-control buttons. The host activity must be a DialerActivityM2, because onAttach casts the
 * context to that type and onViewCreated then takes that activity's shared RecyclerView pool and
 * calls adapter. Button clicks are matched by identity against the saved views and forwarded to
 * the inherited onActiveCallActionsListener, so the fields must stay set between onViewCreated and
 * onDestroyView.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.DialerActivityM2;

@RequiresApi(Build.VERSION_CODES.M)
public class FragmentMultipleActiveCalls extends FragmentDialerChildBase implements View.OnClickListener {

    /**
     * Holds the fully qualified class name; getTagName returns it to the base class.
     */
    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentMultipleActiveCalls";

    private View   disconnectButton;
    private View   muteButton;
    private View   keypadButton;
    private View   speakerButton;
    private View   holdButton;
    private View   videoButton;
    private View   contactsButton;

    private RecyclerView recyclerView;
    /**
     * Host activity, set in onAttach and cleared in onDetach; it owns the adapter and view pool
     * shared with this list.
     */
    private DialerActivityM2 activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_call_multi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Each lookup must succeed, because the setOnClickListener calls below dereference the
        // result at once.
        disconnectButton = view.findViewById(R.id.f_in_call_decline);
        muteButton       = view.findViewById(R.id.f_in_call_mute);
        keypadButton     = view.findViewById(R.id.f_in_call_keyboard);
        speakerButton    = view.findViewById(R.id.f_in_call_speaker);
        holdButton       = view.findViewById(R.id.f_in_call_hold);
        videoButton      = view.findViewById(R.id.f_in_call_facetime);
        contactsButton   = view.findViewById(R.id.f_in_call_contacts);

        disconnectButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        keypadButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        holdButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.f_in_call_recyclerView);
        // Depends on activity being set; the Android lifecycle runs onAttach before onViewCreated.
        // Sharing the activity's pool lets row views be reused across fragments that show the same
        // adapter.
        recyclerView.setRecycledViewPool(activity.getRecycledViewPool());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(activity.getCallsAdapter());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disconnectButton = null;
        muteButton       = null;
        keypadButton     = null;
        speakerButton    = null;
        holdButton       = null;
        videoButton      = null;
        contactsButton   = null;
        // The adapter belongs to the activity and outlives this view, so it is detached before the
        // RecyclerView reference is dropped.
        recyclerView.setAdapter(null);
        recyclerView     = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (DialerActivityM2) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onClick(View v) {
        // Matches by reference against the views saved in onViewCreated; a click on any other view
        // falls through every branch and does nothing.
        if(v == disconnectButton) {
            onActiveCallActionsListener.onDisconnectButtonClicked();
        }
        else if(v == muteButton) {
            onActiveCallActionsListener.onMuteButtonClick();
        }
        else if(v == keypadButton) {
            onActiveCallActionsListener.onKeypadButtonClick();
        }
        else if(v == speakerButton) {
            onActiveCallActionsListener.onSpeakerButtonClick();
        }
        else if(v == holdButton) {
            onActiveCallActionsListener.onHoldButtonClicked();
        }
        else if(v == videoButton) {
            // video button has no action
        }
        else if(v == contactsButton) {
            onActiveCallActionsListener.onContactsButtonClick();
        }
    }

    @Override
    public String getTagName() {
        return TAG;
    }

    @Override
    public void onInvalidateCallerData() {

    }
}
