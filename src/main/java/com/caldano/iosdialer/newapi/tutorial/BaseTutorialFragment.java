/*
 * Base class for the tutorial pages. Each page layout must contain f_tutorial_button, which
 * onViewCreated wires to onClick. The host activity must implement OnTutorialActionListener, which
 * onAttach casts it to, and subclasses override onClick to call the matching request on that
 * listener.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.caldano.iosdialer.R;

public class BaseTutorialFragment extends Fragment implements View.OnClickListener {

    private Button actionButton;

    protected OnTutorialActionListener onTutorialActionListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionButton = view.findViewById(R.id.f_tutorial_button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       // Throws ClassCastException if the host does not implement OnTutorialActionListener; it is
       // set here and cleared in onDetach.
       onTutorialActionListener = (OnTutorialActionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onTutorialActionListener = null;
    }

    @Override
    public void onClick(View v) {

    }
}
