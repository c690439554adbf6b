/*
 * Last step of setup. It collects the security question and, on save, stores the password passed
 * in by CreatePasswordActivity, locks the listed apps, enables login and returns RESULT_CODE. The
 * mode comes from the extra named CreateQuestionActivity. In SettingActivity.ACTIVTIY_TAG mode it
 * only clears APPLOCK_LOCK on save or back, and it finishes when paused.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.view.CreateQuestionView;
import com.pelterel.library.applock.view.PasswordView;
import com.pelterel.library.applock.view.QuestionView;

public class CreateQuestionActivity extends BaseActivity implements QuestionView.SaveClickListener {
    /**
     * Set only outside settings mode, from EXTRA_PASSWORD, and null if the caller left that extra
     * out.
     */
    private String password;
    private int passwordMode;
    /**
     * CreatePasswordActivity.onActivityResult compares only this code; the returned intent carries
     * no extras.
     */
    public static final int RESULT_CODE = 100;
    private String[] lockedAppNames;

    @Override
    public void onSaveClick() {
        // AppLockActivity treats a non-empty locked-app list as finished setup. So the password
        // and apps are written in the same step as enableLogin.
        if (passwordMode != SettingActivity.ACTIVTIY_TAG) {
            PasswordView.saveLockPassword(this, password);
            new LockAppShare(this).lockApps(lockedAppNames);
            new SettingShare(this).enableLogin();
            Intent intent = new Intent(this, CreatePasswordActivity.class);
            setResult(RESULT_CODE, intent);
        } else {
            // Settings mode stores nothing here: it clears APPLOCK_LOCK and sets no result.
            PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
        }
        finish();
    }

    @Override
    public void onSaveResult(int count) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_create_question);
        Intent intent = getIntent();
        LinearLayout backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the mode from the intent, with the same value as passwordMode; only
                // settings mode clears APPLOCK_LOCK.
                if (getIntent().getIntExtra("CreateQuestionActivity", 0) == SettingActivity.ACTIVTIY_TAG) {
                    PreferenceUtil.setPreferences(CreateQuestionActivity.this, "APPLOCK_LOCK", false);
                }
                finish();
            }
        });
        CreateQuestionView questionView = findViewById(R.id.question_view);
        questionView.setOnSaveClickListener(this);
        // 0 when the extra is missing, which is how CreatePasswordActivity starts this screen
        // during setup.
        passwordMode = intent.getIntExtra("CreateQuestionActivity", 0);
        if (passwordMode != SettingActivity.ACTIVTIY_TAG) {
            password = intent.getStringExtra("EXTRA_PASSWORD");
            lockedAppNames = getIntent().getStringArrayExtra("lockedAppName");
        }
        ((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.applock_question_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule as the on-screen back button: only settings mode
        // clears APPLOCK_LOCK.
        int status = getIntent().getIntExtra("CreateQuestionActivity", 0);
        if (status == SettingActivity.ACTIVTIY_TAG) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        int status = getIntent().getIntExtra("CreateQuestionActivity", 0);
        // Settings mode closes when it loses the foreground; every other mode stays open.
        switch (status) {
            case 0: {
                break;
            }
            case SettingActivity.ACTIVTIY_TAG: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }
}
