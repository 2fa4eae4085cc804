/*
 * Last tutorial page. Its button asks the host activity to request the runtime permissions,
 * through onRequestPermissions.
 */
package com.caldano.iosdialer.newapi.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.R;

public class FragmentTutorialPermissions extends BaseTutorialFragment {

    public static FragmentTutorialPermissions newInstance() {
        return new FragmentTutorialPermissions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_m_permissions, container, false);
    }

    @Override
    public void onClick(View v) {
        // The host advances after the permission result arrives, whatever was granted.
        onTutorialActionListener.onRequestPermissions();
    }
}
