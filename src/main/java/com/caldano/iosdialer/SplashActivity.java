package com.caldano.iosdialer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caldano.iosdialer.newapi.tutorial.TutorialActivityM;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.util.SharedPrefsManager;

/**
 * The launcher: the setup wizard until setup is done, then the dialer.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = SharedPrefsManager.isConfiguredM(this) ? DialerActivity.class : TutorialActivityM.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
