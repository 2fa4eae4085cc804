package com.caldano.iosdialer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.main.DialerActivity;

/**
 * Asks the launcher to pin a shortcut that opens DialerActivity, says whether it could, and
 * finishes.
 */
public class MakeShortcutActivity extends AppCompatActivity {

    private static final String SHORTCUT_ID = "dialer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent dialerIntent = new Intent(this, DialerActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, SHORTCUT_ID)
                .setShortLabel(getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(this, R.drawable.ic_launcher))
                .setIntent(dialerIntent)
                .build();
        boolean requested = ShortcutManagerCompat.isRequestPinShortcutSupported(this)
                && ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
        Toast.makeText(this, requested ? R.string.shortcut_requested : R.string.shortcut_not_supported, Toast.LENGTH_SHORT).show();
        finish();
    }
}
