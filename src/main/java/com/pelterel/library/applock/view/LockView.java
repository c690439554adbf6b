/*
 * Unlock screen view that checks a drawn pattern against the stored password. On a match it
 * notifies the listener and starts AppLockService with action code 3 and the caller-supplied
 * action data. It replaces the base class listeners outright, so the base class's detected
 * callback and its onPatternDetected forwarding never run here.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.service.AppLockService;
import com.eftimoff.patternview.PatternView;
import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

public class LockView extends PasswordView {

    private String actionData;

    public LockView(Context context) {
        super(context);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This runs from the PasswordView constructor, before LockView's own constructor body. It only
     * registers callbacks, and those callbacks read fields later, when the user draws.
     */
    @Override
    protected void initListeners() {
        patternView.setOnPatternDetectedListener(new PatternView.c() {
            @Override
            public void a(String pass, int difficulty, ArrayList<Cell> cells) {
                patternView.c();
                SettingShare settingShare = new SettingShare(getContext());
                // This reads the same key that PasswordView.saveLockPassword writes. It is read on
                // every attempt, so a newly saved password takes effect without rebuilding the
                // view.
                String password = settingShare.getString(SettingShare.passwordKey);
                if (password.equals(pass))
                {
                    if (listener != null) {
                        listener.onPatternPassed(password);
                    }
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setClass(context, AppLockService.class);
                    intent.putExtra("ACTION_KEY", 3);
                    // actionData is read at match time, not at registration. It is null if
                    // setActionData was never called before the user drew.
                    intent.putExtra("ACTION_DATA_KEY", actionData);
                    context.startService(intent);
                }
                else
                {
                    patternView.d();
                    if (listener != null) {
                        // Failure is always reported with the fixed value 3, not with the
                        // difficulty the pattern view passed in.
                        listener.onVerifyFailed(3);
                    }
                }
            }
        });

        // This repeats the base class start listener because the override does not call
        // super.initListeners.
        patternView.setOnPatternStartListener(new PatternView.d() {
            @Override
            public void a() {
                if (listener != null) {
                    listener.onPatternStarted();
                }
            }
        });
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

}
