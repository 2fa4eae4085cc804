package com.caldano.iosdialer.newapi;

import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.telecom.Call;

import com.caldano.iosdialer.R;

/**
 * Helpers for the in-call screens.
 */
public class Utils {

    /**
     * The call's connect time on the SystemClock.elapsedRealtime() scale that Chronometer uses;
     * now when the call has no connect time yet.
     */
    public static long getCallConnectTimeInSystemClock(Call call) {
        long now = SystemClock.elapsedRealtime();
        long connectTime = call.getDetails().getConnectTimeMillis();
        if (connectTime <= 0) return now;
        return now - (System.currentTimeMillis() - connectTime);
    }

    @StringRes
    public static int stateToStringResource(int state) {
        switch (state) {
            case Call.STATE_NEW: return R.string.incall_state_new;
            case Call.STATE_DIALING: return R.string.incall_state_dialing;
            case Call.STATE_RINGING:
            case Call.STATE_SIMULATED_RINGING: return R.string.incall_state_ringing;
            case Call.STATE_HOLDING: return R.string.incall_state_holding;
            case Call.STATE_ACTIVE: return R.string.incall_state_active;
            case Call.STATE_DISCONNECTED: return R.string.incall_state_disconnected;
            case Call.STATE_SELECT_PHONE_ACCOUNT: return R.string.incall_state_select_account;
            case Call.STATE_CONNECTING: return R.string.incall_state_connecting;
            case Call.STATE_DISCONNECTING: return R.string.incall_state_disconnecting;
            case Call.STATE_PULLING_CALL: return R.string.incall_state_pulling;
            case Call.STATE_AUDIO_PROCESSING: return R.string.incall_state_audio_processing;
            default: return R.string.incall_state_unknown;
        }
    }

    /**
     * The number of a "tel:" handle (the part after the scheme), or null for no handle.
     */
    @Nullable
    public static String getNumberFromUri(@Nullable Uri uri) {
        return uri == null ? null : uri.getSchemeSpecificPart();
    }
}
