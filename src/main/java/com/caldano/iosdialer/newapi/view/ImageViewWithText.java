/*
 * A FrameLayout that inflates a layout holding an image and a text label, then fills both from the
 * android:src, android:text and android:textSize attributes given in XML. Both constructors pass
 * into init, which is what finds the TextView that setText later uses.
 */
package com.caldano.iosdialer.newapi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.iosdialer.R;

public class ImageViewWithText extends FrameLayout {

    private String text;
    private Drawable drawable;
    private int unitsTextSize;
    private TextView textView;

    public ImageViewWithText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageViewWithText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating with this as the root attaches the child views directly to this layout, so the
        // findViewById calls below can reach them.
        inflate(getContext(), R.layout.v_image_with_text, this);

        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ImageViewWithText,
                0, 0);

        try {
            text = a.getString(R.styleable.ImageViewWithText_android_text);
            drawable = a.getDrawable(R.styleable.ImageViewWithText_android_src);
            // getDimensionPixelSize has already turned sp or dp into whole pixels, and falls back
            // to 20 pixels when the attribute is absent, which is why the size is applied with
            // COMPLEX_UNIT_PX below.
            unitsTextSize = a.getDimensionPixelSize(R.styleable.ImageViewWithText_android_textSize, 20);
        } finally {
            // Recycling in finally returns the TypedArray even if an attribute read throws.
            a.recycle();
        }

        ImageView imageView = findViewById(R.id.v_i_t_imageView);
        textView = findViewById(R.id.v_i_t_textView);

        imageView.setImageDrawable(drawable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitsTextSize);
        textView.setText(text);
    }

    /**
     * Changes only the shown label; the text field keeps the value read from XML.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
