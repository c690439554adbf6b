/*
 * Checks the app-lock password before opening AppLockActivity. The stored LOCK_TYPE picks the
 * pattern LoginView or the PIN DigitalPasswordView, and success from either starts AppLockActivity
 * and finishes. Failures from both inputs share one counter, and the third opens the
 * forgot-password menu. That menu starts ConfirmQuestionActivity, and the more icon can open it at
 * any time.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.AppLockActivity;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.LoginView;
import com.pelterel.library.applock.view.PasswordView;

public class LoginActivity extends BaseActivity implements DigitalPasswordView.VerifyListener, PasswordView.PasswordListener {

    private PopupMenu moreMenu;
    /**
     * Counts failures across both inputs and is never reset. The third failure finds 2 and shows
     * the menu, and later failures do not reopen it.
     */
    private int failCount = 0;

    @Override
    public void onVerifyFailed(int times) {
        if (failCount == 2) {
            moreMenu.show();
        }
        failCount++;
    }

    @Override
    public void onPatternPassed(String pattern) {
        // Finishing after the start removes the login screen, so back from AppLockActivity does
        // not return to it.
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, AppLockActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPatternDetected(String pattern, int result) {

    }

    @Override
    public void onPatternStarted() {

    }

    @Override
    public void onVerified() {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, AppLockActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onVerifyFailed() {
        if (failCount == 2) {
            moreMenu.show();
        }
        failCount++;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_login);

        // The views stay local. Only moreMenu is a field, because the failure callbacks must show
        // it.
        LoginView patternView = (LoginView) findViewById(R.id.pattern_view);
        patternView.applyTheme(true);
        patternView.setOnPatternListener(this);
        // Declared final so the delete button's listener can call deleteLastDigit on it.
        final DigitalPasswordView digitalView = (DigitalPasswordView) findViewById(R.id.digital_view_login);
        digitalView.loadTheme(true);

        ((TextView) findViewById(R.id.digital_view_login_delete)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                digitalView.deleteLastDigit();
            }
        });

        TextView hintView = (TextView) findViewById(R.id.login_hint);
        LinearLayout digitalViewParent = (LinearLayout) findViewById(R.id.digital_view_login_parent);

        digitalView.setOnDigtalListener(this);

        // With LOCK_TYPE unset, the pattern is shown. The hint text follows the chosen input.
        if (AppUtils.gettPreferences(LoginActivity.this,
                AppConstants.LOCK_TYPE, CreatePasswordActivity.LOCK_IMG).equals(
                CreatePasswordActivity.LOCK_IMG)) {
            digitalViewParent.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            hintView.setText(getResources().getString(
                    R.string.applock_password_pattern));
            patternView.clearPattern();
        } else {
            patternView.setVisibility(View.GONE);
            digitalViewParent.setVisibility(View.VISIBLE);
            hintView.setText(getResources().getString(
                    R.string.applock_password_digital));
            digitalView.reset();
        }

        ImageView more = (ImageView) findViewById(R.id.applock_more);
        moreMenu = new PopupMenu(LoginActivity.this, more);
        // The single item id 0 is the one case the listener handles.
        moreMenu.getMenu().add(0, 0, 0, getString(R.string.applock_forgot_password));
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this,
                                ConfirmQuestionActivity.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        });
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreMenu.show();
            }
        });
    }
}
