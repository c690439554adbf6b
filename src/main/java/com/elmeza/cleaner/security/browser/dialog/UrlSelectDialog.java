/*
 * Shows a dialog with no title and two buttons, positive and negative. Callers register
 * DialogInterface listeners through the two setters. Each button's view listener calls its
 * registered listener, if one is set, and then closes the dialog.
 */
package com.elmeza.cleaner.security.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

public class UrlSelectDialog extends Dialog {
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private Context context;

    public UrlSelectDialog(Context context) {
        super(context);

        this.context = context;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_select_dialog);
        TextView positiveButton = findViewById(R.id.url_select_positive_button);
        TextView negativeButton = findViewById(R.id.url_select_negative_button);
        positiveButton.setOnClickListener(positiveClickListener);
        negativeButton.setOnClickListener(negativeClickListener);
    }
    private View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (positiveListener != null) {
                // The listener gets no DialogInterface and a fixed index: 0 for the positive
                // button and 1 for the negative one. Handlers must therefore ignore the first
                // argument.
                positiveListener.onClick(null, 0);
            }
            // dismiss runs whether or not a listener was set, so both buttons always close the
            // dialog.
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
}
