/*
 * Final step of creating a password, shown after CreatePasswordActivity collects it. When
 * CreateQuestionView reports a save in the default mode, it stores the password from
 * EXTRA_PASSWORD. It then locks the apps from lockedAppName through LockAppShare, calls
 * SettingShare.enableLogin, and returns RESULT_CODE to the caller. Mode 23, read from the int
 * extra keyed "CreateQuestionActivity", instead only clears APPLOCK_LOCK and finishes. In that
 * mode the back button, back key and onPause also clear the flag or close the screen.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.view.CreateQuestionView;
import com.pelterel.library.applock.view.PasswordView;
import com.pelterel.library.applock.view.QuestionView;

public class CreateQuestionActivity extends BaseActivity implements
        QuestionView.SaveClickListener {

    /**
     * CreatePasswordActivity.onActivityResult compares against this value to tell a completed save
     * from a cancelled return.
     */
    public final static int RESULT_CODE = 100;

    /**
     * 密码数据
     **/
    private String password;

    private int mode;

    private String[] lockedAppNames ;

    @Override
    protected void onPause() {
        super.onPause();
        // The mode is read from the intent again here. In mode 23 the screen closes as soon as it
        // is paused.
        switch (getIntent().getIntExtra("CreateQuestionActivity", 0)) {
            case 23:
                finish();
                break;
        }
    }

    @Override
    public void onSaveResult(int result) {
    }

    @Override
    public void onSaveClick() {
        switch (mode) {
            case 23:
                AppUtils.setPreferences(CreateQuestionActivity.this,
                        AppConstants.APPLOCK_LOCK, false);
                break;
            default:

                // Both branches pass the same password to saveLockPassword, so LOCK_TYPE does not
                // change what is stored.
                if (AppUtils.gettPreferences(
                        CreateQuestionActivity.this,
                        AppConstants.LOCK_TYPE,
                        CreatePasswordActivity.LOCK_IMG).equals(
                        CreatePasswordActivity.LOCK_IMG)) {
                    PasswordView.saveLockPassword(CreateQuestionActivity.this,
                            password);
                } else {
                    PasswordView.saveLockPassword(CreateQuestionActivity.this,
                            password);
                }

                // The password is saved first, then the apps are locked, and enableLogin runs
                // last.
                new LockAppShare(CreateQuestionActivity.this).lockApps(lockedAppNames);

                new SettingShare(CreateQuestionActivity.this).enableLogin();

                Intent intent = new Intent(CreateQuestionActivity.this,
                        CreatePasswordActivity.class);
                // The returned intent carries no extras; the caller acts only on the result code.
                setResult(RESULT_CODE, intent);
                break;
        }
        finish();
    }

    /**
     * onCreate
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_create_question);

        Intent intent = getIntent();
        LinearLayout mTop_Back = (LinearLayout) findViewById(R.id.button_back);
        mTop_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (getIntent().getIntExtra("CreateQuestionActivity", 0)) {
                    case 23:
                        AppUtils.setPreferences(CreateQuestionActivity.this,
                                AppConstants.APPLOCK_LOCK, false);
                        break;
                }
                finish();
            }
        });

        CreateQuestionView questionView = (CreateQuestionView) findViewById(R.id.question_view);
        questionView.setOnSaveClickListener(this);

        // In mode 23 both password and lockedAppNames stay null. onSaveClick's mode-23 branch
        // never reads them.
        mode = intent.getIntExtra("CreateQuestionActivity", 0);
        switch (mode) {
            case 23:
                break;
            default:
                String password = intent.getStringExtra("EXTRA_PASSWORD");
                this.password = password;
                lockedAppNames = getIntent().getStringArrayExtra("lockedAppName");
                break;
        }
        TextView mTop_Text = (TextView) findViewById(R.id.text_title);
        mTop_Text.setText(getResources().getString(R.string.applock_question_title));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mode 23 clears APPLOCK_LOCK on back and still lets the superclass handle the key.
        switch (getIntent().getIntExtra("CreateQuestionActivity", 0)) {
            case 23:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppUtils.setPreferences(CreateQuestionActivity.this,
                            AppConstants.APPLOCK_LOCK, false);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
