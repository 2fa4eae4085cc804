/*
 * Builds a dialog without a title from a fixed layout and fills its button column in call order
 * with header and button rows. show then pins the window to the bottom edge at full width. Every
 * row is a TextView inflated into the same column. A button's click runs the caller's listener
 * before dismissing, so the listener still sees the dialog open, while the layout's Cancel button
 * only dismisses.
 */
package com.caldano.iosdialer.ui.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.iosdialer.R;

/**
 * A dialog at the bottom of the screen with an optional header and a list of buttons. A button
 * runs its listener and closes the dialog; Cancel only closes it.
 */
public class BottomDialogClickableBuilder {
    private final Context context;
    private final Dialog dialog;
    private final LinearLayout layButtons;

    public BottomDialogClickableBuilder(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        // requestWindowFeature has to be called before setContentView, because the platform
        // rejects window features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_dialog);
        layButtons = dialog.findViewById(R.id.layBottomDialogButtons);
        dialog.findViewById(R.id.btnBottomDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public BottomDialogClickableBuilder addHeader(@StringRes int text) {
        // Headers and buttons go into the same layButtons column, so a header appears exactly
        // where it was added among the buttons.
        layButtons.addView(inflate(R.layout.bottom_dialog_header, context.getString(text)));
        return this;
    }

    public BottomDialogClickableBuilder addButton(@StringRes int text, View.OnClickListener listener) {
        return addButton(context.getString(text), listener);
    }

    public BottomDialogClickableBuilder addButton(String text, final View.OnClickListener listener) {
        final View button = inflate(R.layout.bottom_dialog_button, text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must not be null, or the click throws here. The dismiss runs only after
                // the listener returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        layButtons.addView(button);
        return this;
    }

    public Dialog show() {
        dialog.show();
        // Gravity and full-width size are applied to the window after show; when the dialog has no
        // window, both are skipped.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView inflate(int layout, String text) {
        // The row is inflated against layButtons without being attached, so its layout params come
        // from that parent and addView attaches it later. The cast requires the root of each row
        // layout to be a TextView.
        final TextView view = (TextView) LayoutInflater.from(context).inflate(layout, layButtons, false);
        view.setText(text);
        return view;
    }
}
