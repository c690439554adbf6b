/*
 * Builds a two-button dialog from a layout and view ids that the caller supplies. setViewIds and
 * the text and listener setters only store values; onCreate applies them once, so they must be
 * called before the dialog is first shown. Any id left at zero skips that view. A button tap
 * forwards to the DialogInterface listener with a null dialog and 0 (positive) or 1 (negative),
 * then dismisses.
 */
package com.elmeza.cleaner.security.aisecurity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;


public class ComDialogFormat extends Dialog {

    /**
     * Zero means "not present in the layout" for the four view ids; layoutId is passed straight to
     * setContentView.
     */
    private int layoutId = 0;
    private int titleId = 0;
    private int messageId = 0;
    private int positiveId = 0;
    private int negativeId = 0;

    private TextView titleView = null;
    private TextView messageView = null;
    private TextView positiveView = null;
    private TextView negativeView = null;

    private String title = "Hint";
    private String message = "";
    private String positiveText = "OK";
    private String negativeText = "Cancel";

    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    /**
     * Dismisses even when no listener was given, so the button always closes the dialog.
     */
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (positiveListener != null)
                positiveListener.onClick(null, 0);
            dismiss();
        }
    };

    private View.OnClickListener negativeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (negativeListener != null)
                negativeListener.onClick(null, 1);
            dismiss();
        }
    };

    public ComDialogFormat(Context context) {
        super(context);
    }

    /**
     * onCreate reads these ids only once, so calling this after the first show does not change the
     * views already built.
     */
    public void setViewIds(int layoutId, int titleId, int messageId, int positiveId, int negativeId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.messageId = messageId;
        this.positiveId = positiveId;
        this.negativeId = negativeId;
    }

    /**
     * Only stored; a call after the dialog has been created does not update the title on screen.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, as window features cannot be requested afterwards.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(this.layoutId);
        // Each part is bound only if its id is nonzero, so a layout may leave out the title, the
        // message or either button.
        if (this.titleId != 0) {
            this.titleView = ((TextView) findViewById(this.titleId));
            this.titleView.setText(this.title);
        }
        if (this.messageId != 0) {
            this.messageView = ((TextView) findViewById(this.messageId));
            this.messageView.setText(this.message);
        }
        if (this.positiveId != 0) {
            this.positiveView = ((TextView) findViewById(this.positiveId));
            this.positiveView.setOnClickListener(this.positiveClickListener);
            this.positiveView.setText(this.positiveText);
        }
        if (this.negativeId != 0) {
            this.negativeView = ((TextView) findViewById(this.negativeId));
            this.negativeView.setOnClickListener(this.negativeClickListener);
            this.negativeView.setText(this.negativeText);
        }
    }
}
