/*
 * Builds dialogs through a nested Builder that stores the title, the message and the button texts
 * with their listeners, then inflates dialog_custom in the custom_dialog2 style. create and
 * CreateOk share build and differ only in whether the negative button is bound or hidden. Each
 * button passes its click to its listener with the matching DialogInterface button constant.
 */
package com.obdelia.shop.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdelia.shop.R;

/** The app's confirm dialog: a title, a message and one or two buttons. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog2);
    }

    /**
     * Setters return the builder so calls chain; nothing is inflated until create or CreateOk.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /** Both buttons. */
        public CustomDialog create() {
            return build(true);
        }

        /** The positive button only. */
        public CustomDialog CreateOk() {
            return build(false);
        }

        private CustomDialog build(boolean withNegative) {
            // Each call makes a new dialog with its own views, so one builder can produce several
            // dialogs.
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            bind(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            Button negative = dialog.findViewById(R.id.dialog_negative);
            if (withNegative) {
                bind(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            } else {
                // With a single button the negative view is hidden, and any negative text or
                // listener that was set is ignored.
                negative.setVisibility(View.GONE);
            }
            return dialog;
        }

        private void bind(final CustomDialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(v -> {
                // When a listener is given, the dialog stays open unless that listener dismisses
                // it; without one, the tap just dismisses.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
