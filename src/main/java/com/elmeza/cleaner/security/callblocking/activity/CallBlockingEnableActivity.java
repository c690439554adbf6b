/*
 * Intro screen for call blocking; the feature is unlocked by sharing. Tapping share opens
 * ShareSelectDialog. The system share sheet is used instead when the dialog has no share targets,
 * when the activity is finishing, or when the attempt throws. Each of those system-share paths
 * also stores "IS_CALL_BLOCKING" as true. Each onResume checks that flag and, once it is set,
 * opens CallListActivity and closes this screen, so the user reaches the list after coming back
 * from sharing.
 */
package com.elmeza.cleaner.security.callblocking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.dialog.ShareSelectDialog;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;

public class CallBlockingEnableActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_blocking_enable);
        TextView title = findViewById(R.id.text_title);
        title.setText(this.getResources().getString(R.string.title_call_blocking));
        LinearLayout back = findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout share = findViewById(R.id.call_blocking_enable_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShareSelectDialog dialog = new ShareSelectDialog(CallBlockingEnableActivity.this, ShareSelectType.TYPE_ENABLE);
                    // With no share targets listed, the system share is used instead of showing an
                    // empty dialog.
                    if(dialog.isShareListEmpty()) {
                        ShareUtil.systemShare(CallBlockingEnableActivity.this);
                        PreferenceUtil.setPreferences(CallBlockingEnableActivity.this, "IS_CALL_BLOCKING",true);
                    } else {
                        // Showing a dialog on a finishing activity can fail with a window error,
                        // so that case uses the system share instead.
                        if (!CallBlockingEnableActivity.this.isFinishing()) {
                            dialog.show();
                        } else {
                            ShareUtil.systemShare(CallBlockingEnableActivity.this);
                            PreferenceUtil.setPreferences(CallBlockingEnableActivity.this, "IS_CALL_BLOCKING",true);
                        }
                    }
                } catch (Exception e) {
                    ShareUtil.systemShare(CallBlockingEnableActivity.this);
                    PreferenceUtil.setPreferences(CallBlockingEnableActivity.this, "IS_CALL_BLOCKING",true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean istrue =PreferenceUtil.gettPreferences(this, "IS_CALL_BLOCKING",false);
        if(istrue){
            Intent intent = new Intent(this,CallListActivity.class);
            startActivity(intent);
            // finish removes this screen, so pressing back from the list does not return here.
            finish();
        }
    }
}
