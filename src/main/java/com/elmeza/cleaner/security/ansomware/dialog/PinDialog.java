package com.elmeza.cleaner.security.ansomware.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

/**
 * Dialog that offers to open the system security settings so the user can set a screen lock.
 */
public class PinDialog extends Dialog {
    private Context context;

    public PinDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anransom_dialog);
        TextView positiveButton = (TextView) findViewById(R.id.positive_button);
        TextView negativeButton = (TextView) findViewById(R.id.negative_button);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                try {
                    // Explicit system settings component. If it is absent on a device, the
                    // exception is caught and the dialog still closes.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SecuritySettings"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
