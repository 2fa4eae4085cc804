/*
 * Incoming-call screen where answering takes a completed slide on a SlideToActView rather than a
 * tap. The caller comes from the host's current call through FragmentCallBase, and remind and
 * message taps go to the host's call-action listener. onBindView wires the slide and buttons, and
 * onDestroyView detaches and drops them.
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

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.SlideToActView;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = Build.VERSION_CODES.M)
public class FragmentInCallLock extends FragmentCallBase implements View.OnClickListener {

    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentInCallLock";

    private ImageView remindButton;
    private ImageView messageButton;
    private SlideToActView slideToActView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_call_lock, container, false);
    }

    @Override
    public void onInvalidateCallerData() {
        this.setCallerId(callsHost.getCurrentCall());
    }

    @Override
    public void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState) {

        this.remindButton = view.findViewById(R.id.f_in_call_remind);
        this.messageButton = view.findViewById(R.id.f_in_call_message);
        this.slideToActView = view.findViewById(R.id.f_in_call_lock_answer);

        this.remindButton.setOnClickListener(this);
        this.messageButton.setOnClickListener(this);
        // A completed slide counts as the answer action; no decline control is bound in this
        // fragment.
        this.slideToActView.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(@NotNull SlideToActView view) {
                onCallListener.onCallAnswerClicked();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the listener before dropping the view means the slide view no longer holds the
        // anonymous listener, which refers to this fragment.
        slideToActView.setOnSlideCompleteListener(null);
        slideToActView = null;
        remindButton = null;
        messageButton = null;
    }

    @Override
    public void onClick(View view) {
        // Only remind and message use this listener; the slide answers through its own callback.
        if (view == this.remindButton) {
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
