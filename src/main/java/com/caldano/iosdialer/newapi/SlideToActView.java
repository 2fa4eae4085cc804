/*
 * Draws a rounded track, a centred label and a circular thumb whose left edge sits at thumbOffset,
 * and moves that thumb with touch events. A drag starts only on the thumb, after which grabX holds
 * the finger's position inside it and marks the drag as active. Moves clamp the thumb between the
 * start and the right end. On release the slide counts as complete only on ACTION_UP at the far
 * end; otherwise the thumb snaps back to 0.
 */
package com.caldano.iosdialer.newapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldano.iosdialer.R;

import org.jetbrains.annotations.NotNull;

/**
 * A rounded track with a round thumb on its left. Dragging the thumb all the way to the right end
 * calls the OnSlideCompleteListener; letting go earlier puts the thumb back.
 */
public class SlideToActView extends View {

    public interface OnSlideCompleteListener {
        void onSlideComplete(@NotNull SlideToActView view);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final String text;
    private OnSlideCompleteListener onSlideCompleteListener;
    /** Distance of the thumb from its start, 0 .. getMaxOffset(). */
    private float thumbOffset;
    /** Where in the thumb the finger went down, or -1 when not dragging. */
    private float grabX = -1;

    public SlideToActView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.incall_track));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.incall_text));
        textPaint.setColor(ContextCompat.getColor(context, R.color.incall_text));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        text = context.getString(R.string.incall_slide_to_answer);
    }

    public void setOnSlideCompleteListener(@Nullable OnSlideCompleteListener listener) {
        this.onSlideCompleteListener = listener;
    }

    /**
     * The thumb is a square as wide as the view is tall, so its travel is width minus height. For
     * example, 300 by 60 gives 240; a view narrower than it is tall gives 0.
     */
    private float getMaxOffset() {
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(track, h / 2, h / 2, trackPaint);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down to
        // centre the glyphs vertically. With ascent -14 and descent 4 the baseline lands at h/2 +
        // 5.
        canvas.drawText(text, getWidth() / 2f, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // The radius is 4 px less than half the height, so a ring of track stays visible around
        // the thumb.
        canvas.drawCircle(thumbOffset + h / 2, h / 2, h / 2 - 4, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                if (x < thumbOffset || x > thumbOffset + getHeight()) return false;
                // Keeping the finger's offset inside the thumb stops the thumb from jumping. With
                // the thumb at 0 and a touch at x = 25, grabX is 25, and moving the finger to 125
                // puts the thumb at 100.
                grabX = x - thumbOffset;
                // Keeps a parent, such as a scrolling container, from taking over the gesture
                // partway through the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move that follows a down outside the thumb is ignored.
                if (grabX < 0) return false;
                thumbOffset = Math.max(0, Math.min(getMaxOffset(), x - grabX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (grabX < 0) return false;
                thumbOffset = Math.max(0, Math.min(getMaxOffset(), x - grabX));
                // ACTION_CANCEL never completes. The getMaxOffset() > 0 check stops a view with no
                // travel from completing on any release, since 0 >= 0 would otherwise hold.
                boolean complete = event.getActionMasked() == MotionEvent.ACTION_UP
                        && getMaxOffset() > 0 && thumbOffset >= getMaxOffset();
                grabX = -1;
                // On completion the thumb stays at the right end, and it is redrawn before the
                // listener runs.
                if (!complete) thumbOffset = 0;
                invalidate();
                if (complete && onSlideCompleteListener != null) {
                    onSlideCompleteListener.onSlideComplete(this);
                }
                return true;
        }
        // Other actions, such as extra pointers, are not handled.
        return false;
    }
}
