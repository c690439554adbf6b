/*
 * Shows a two-button dialog using the fixed custom_dialog layout. The setters store texts and
 * listeners, and onCreate copies them into the views, so they must be set before the dialog is
 * first shown. A button tap passes a null dialog and 0 (positive) or 1 (negative) to the
 * DialogInterface listener, then dismisses.
 */
package com.elmeza.cleaner.security.aisecurity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

public class CustomDialog extends Dialog {

    private TextView titleView = null;
    private TextView messageView = null;
    private TextView positiveView = null;
    private TextView negativeView = null;
    private String title = "Hint";
    private String message = "";
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    /**
     * The dialog closes even when no positive listener was set.
     */
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (positiveListener != null) {
                positiveListener.onClick(null, 0);
            }
            dismiss();
        }
    };
    private View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (negativeListener != null) {
                negativeListener.onClick(null, 1);
            }
            dismiss();
        }
    };
    /**
     * Declared after the click listeners but read only when a click happens, so the order of field
     * setup does not matter.
     */
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Takes effect only if called before onCreate; later calls leave the shown title unchanged.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as window features cannot be requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_dialog);

        // All four ids are looked up unconditionally, so custom_dialog must contain each of them.
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        positiveView = (TextView) findViewById(R.id.positive_button);
        negativeView = (TextView) findViewById(R.id.negative_button);
        positiveView.setOnClickListener(positiveClickListener);
        negativeView.setOnClickListener(negativeClickListener);

        // When no setters were called, the defaults "Hint", "OK" and "Cancel" and an empty message
        // are shown.
        titleView.setText(title);
        messageView.setText(message);
        positiveView.setText(positiveText);
        negativeView.setText(negativeText);
    }
}
