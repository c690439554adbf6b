/*
 * Asks for the access that SettingUtil.isPermitted checks; CreatePasswordActivity opens this
 * screen when that check fails. The button calls SettingUtil.permitAccess with AppLockActivity and
 * then closes the screen. The back button closes it without asking.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.AppLockActivity;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.pelterel.library.applock.helper.SettingUtil;

public class PermitActivity extends BaseActivity {

    /**
     * onCreate
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_permit);
        LinearLayout mTop_Back = (LinearLayout) findViewById(R.id.button_back);
        mTop_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermitActivity.this.finish();
            }
        });

        ImageView mButton = (ImageView) findViewById(R.id.permin_button);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the permission request and finishes right away, without waiting for any
                // result.
                new SettingUtil(PermitActivity.this)
                        .permitAccess(AppLockActivity.class);
                PermitActivity.this.finish();
            }
        });
    }
}
