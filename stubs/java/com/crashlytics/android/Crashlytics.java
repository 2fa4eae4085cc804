// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): reports nothing, only logs locally.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
