/*
 * First tutorial page. Its button asks the host activity to make this app the default phone app,
 * through onRequestDefaultPhone.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;

public class FragmentTutorialDefPhone extends BaseTutorialFragment {

    public static FragmentTutorialDefPhone newInstance() {
        return new FragmentTutorialDefPhone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_m_default_phone, container, false);
    }

    @Override
    public void onClick(View v) {
        // The host advances at once if the app is already the default dialer; otherwise it opens
        // the system chooser.
        onTutorialActionListener.onRequestDefaultPhone();
    }
}
