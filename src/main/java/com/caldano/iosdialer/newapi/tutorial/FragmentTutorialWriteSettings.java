/*
 * Second tutorial page. Its button asks the host activity for the write-system-settings grant,
 * through onRequestWriteSettings.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;

public class FragmentTutorialWriteSettings extends BaseTutorialFragment {

    public static FragmentTutorialWriteSettings newInstance() {
        return new FragmentTutorialWriteSettings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_m_write_settings, container, false);
    }

    @Override
    public void onClick(View v) {
        // The host advances if writing is allowed already; otherwise it opens the system settings
        // screen.
        onTutorialActionListener.onRequestWriteSettings();
    }
}
