/*
 * Pattern view for the login screen. It runs the base detected callback first, then compares the
 * pattern with the stored password. On a match it marks login enabled and notifies the listener;
 * otherwise it reports failure with the value 3.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelterel.library.applock.config.SettingShare;
import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

public class LoginView extends PasswordView {

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(String pattern, int difficulty, ArrayList<Cell> cells) {
        // Calling super first still forwards onPatternDetected to the listener. A listener
        // therefore sees detection before it sees pass or fail.
        super.a(pattern, difficulty, cells);
        SettingShare settingShare = new SettingShare(getContext());
        String password = settingShare.getString(SettingShare.passwordKey);
        if (password.equals(pattern))
        {
            // Login is enabled before the listener is told, so a listener that checks settings
            // already sees the new state.
            settingShare.enableLogin();
            if (listener != null) {
                listener.onPatternPassed(password);
            }
        }
        else
        {
            patternView.d();
            if (listener != null) {
                listener.onVerifyFailed(3);
            }
        }
    }
}
