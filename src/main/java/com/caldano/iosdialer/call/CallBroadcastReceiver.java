package com.caldano.iosdialer.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.util.ContactUtil;
import com.caldano.iosdialer.util.PrefUtil;

/**
 * Shows the caller's name or number in an overlay window above the system call screen, for an
 * outgoing call started from the keypad and for a ringing call. The overlay goes away when the
 * phone is idle again.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "CallBroadcastReceiver";

    // Receivers live for one broadcast only, so the shown window is kept here.
    private static View overlayView;

    /**
     * Called by the keypad just before it starts ACTION_CALL for the number.
     */
    public static void startOutgoingCall(Context context, String number) {
        showOverlay(context, number);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            if (PrefUtil.isCallOverlayEnabled(context)) {
                showOverlay(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
            }
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (PrefUtil.isCallOverlayEnabled(context)) {
                    showOverlay(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
                }
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                removeOverlay(context);
            }
        }
    }

    private static void showOverlay(Context context, String number) {
        if (TextUtils.isEmpty(number)) return;
        if (!Settings.canDrawOverlays(context)) {
            Log.w(TAG, "showOverlay: no permission to draw overlays");
            return;
        }
        Context app = context.getApplicationContext();
        ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(app, number, false);
        String text = contact != null && !contact.getName().isEmpty() ? contact.getName() : number;

        if (overlayView != null) {
            ((TextView) overlayView).setText(text);
            return;
        }

        TextView view = new TextView(app);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setTextColor(ContextCompat.getColor(app, R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(app, R.color.keypad_overlay_bg));
        int padding = (int) (16 * app.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;

        getWindowManager(app).addView(view, params);
        overlayView = view;
    }

    private static void removeOverlay(Context context) {
        if (overlayView == null) return;
        getWindowManager(context.getApplicationContext()).removeView(overlayView);
        overlayView = null;
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
