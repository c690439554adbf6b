package com.elmeza.cleaner.security.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.R;

/**
 * Rating prompt styled as a dialog; both buttons close it, and only the positive one hands off to
 * the rating flow first.
 */
public class CommentDialogActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment_dialog);
        TextView textNo = (TextView)findViewById(R.id.text_no);
        TextView textOk = (TextView)findViewById(R.id.text_ok);
        textNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        textOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.rateApp(CommentDialogActivity.this);
                finish();
            }
        });
    }
}
