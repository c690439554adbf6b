/*
 * Offers light and dark notification styles as two radio buttons and pre-checks the saved one,
 * light when nothing else is stored. A tap saves the choice and closes at once. Closing returns to
 * NotificationActivity, which reads the style again under request code 44.
 */
package com.elmeza.cleaner.security.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

public class NotificationDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notificationl_dialog);

        RadioButton lightRadio = (RadioButton)findViewById(R.id.radio_light);
        RadioButton darkRadio = (RadioButton)findViewById(R.id.radio_dark);

        String name = PreferenceUtil.gettPreferences(NotificationDialogActivity.this,
                "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT");

        if(name.equals("NOTIFICATION_STYLE_DARK")){
            darkRadio.setChecked(true);
        } else {
            lightRadio.setChecked(true);
        }

        lightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other button is cleared by hand so only one shows as checked until the
                // activity finishes.
                darkRadio.setChecked(false);
                PreferenceUtil.setPreferences(NotificationDialogActivity.this,
                        "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT");
                finish();
            }
        });
        darkRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lightRadio.setChecked(false);
                // Writes the same key that NotificationActivity reads, with the exact dark value
                // it compares against.
                PreferenceUtil.setPreferences(NotificationDialogActivity.this,
                        "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_DARK");
                finish();
            }
        });
    }
}
