package com.caldano.iosdialer.util.fixedSize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * Chronometer with digits of one width (tabular figures), so its size stays fixed while it ticks,
 * and which tells whether it is running.
 */
public class FixedSizeChronometer extends Chronometer {

    private boolean started;

    public FixedSizeChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFontFeatureSettings("tnum");
    }

    @Override
    public void start() {
        super.start();
        started = true;
    }

    @Override
    public void stop() {
        super.stop();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
