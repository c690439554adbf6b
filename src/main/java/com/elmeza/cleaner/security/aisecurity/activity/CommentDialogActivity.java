/*
 * Shows a title-less dialog asking the user to rate the app. "No" simply closes it, while "OK"
 * hands off to PreferenceUtil.rateApp and then closes it.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

public class CommentDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_comment_dialog);

        TextView txtNo = (TextView) findViewById(R.id.text_no);
        TextView txtOk = (TextView) findViewById(R.id.text_ok);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentDialogActivity.this.finish();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.rateApp(CommentDialogActivity.this);
                CommentDialogActivity.this.finish();
            }
        });
    }
}
