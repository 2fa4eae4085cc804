/*
 * Fragment that only inflates the fragment_new_keypad layout; its disconnectButton field stays
 * null unless a binding is applied to it.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.caldano.iosdialer.R;

public class FragmentKeypad extends Fragment {
    public static final String TAG = "com.caldano.iosdialer.newapi.fragments.FragmentKeypad";

    @BindView(R.id.f_in_call_decline)
    protected ImageView disconnectButton;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_keypad, container, false);
    }


}
