// Stand-in for the KLog logging library (com.socks.library.KLog): logs through android.util.Log.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void e() {
        Log.e(TAG, "execute");
    }

    public static void e(Object msg) {
        // Unlike KLog, no caller class, method or line header is added.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d() {
        Log.d(TAG, "execute");
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
