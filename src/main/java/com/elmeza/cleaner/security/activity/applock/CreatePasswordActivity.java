/*
 * Creates or replaces the app-lock password as a pattern (CreatePasswordView) or a PIN
 * (DigitalPasswordView). The int extra keyed by TAG sets the mode, which decides which input is
 * shown, whether the user may switch between them, and what happens once both entries match. Mode
 * 1 and mode 23 save at once and finish. Every other mode hands the password and locked app names
 * to CreateQuestionActivity and waits in onActivityResult. The chosen kind is kept in the
 * LOCK_TYPE preference, which the login and lock screens read back.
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
import com.pelterel.library.applock.helper.SettingUtil;
import com.pelterel.library.applock.helper.DebugLog;
import com.pelterel.library.applock.view.CreatePasswordView;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.PasswordView;

public class CreatePasswordActivity extends BaseActivity implements DigitalPasswordView.DigitalListener,
        PasswordView.PasswordListener {
    public static final String TAG = "CreatePasswordActivity";

    public static final String LOCK_IMG = "LOCK_IMG";

    public static final String LOCK_PIN = "LOCK_PIN";

    /**
     * Read from the TAG extra in onCreate and is 0 when that extra is missing. Mode 0 lets the
     * user switch input kinds. Mode 23 takes the kind from the TYPE extra and clears APPLOCK_LOCK
     * on exit. Every other value, including 1, uses the stored LOCK_TYPE.
     */
    private int mode = 0;

    private CreatePasswordView patternView;

    private DigitalPasswordView digitalView;

    private LinearLayout digitalViewParent;

    private TextView hintView;

    /**
     * Set from the lockedAppName extra at the end of onCreate and is null if that extra is absent.
     * It is only forwarded to CreateQuestionActivity.
     */
    private String[] lockedAppNames ;

    @Override
    public void onPatternStarted() {
        DebugLog.error(TAG, "--------------onPatternStart---------------");

    }

    @Override
    public void onPatternDetected(String pattern, int result) {
        DebugLog.error(TAG, "--------------onPatternFinish---------------");
        // Any detected pattern switches the hint to the second-entry prompt; the result argument
        // is ignored.
        hintView.setText(getResources().getString(
                R.string.applock_password_second));


    }

    @Override
    public void onVerifyFailed(int result) {
        DebugLog.error(TAG, "--------------onPatternError---------------"
                + result);
        // Code 1 shows the too-short hint and code 2 the no-match hint. Any other code leaves the
        // current hint unchanged.
        switch (result) {
            case 1:
                hintView.setText(getResources().getString(
                        R.string.applock_password_len_fail));
                break;
            case 2:
                hintView.setText(getResources().getString(
                        R.string.applock_password_not_match));
                break;
        }
    }

    @Override
    public void onPatternPassed(String pattern) {
        // Both entries agreed. Mode 1 only stores the pattern. Mode 23 also clears APPLOCK_LOCK
        // and records LOCK_IMG. All other modes defer saving to CreateQuestionActivity.
        switch (mode) {
            case 1:
                PasswordView.saveLockPassword(CreatePasswordActivity.this,
                        pattern);
                finish();
                break;
            case 23:
                PasswordView.saveLockPassword(CreatePasswordActivity.this,
                        pattern);
                AppUtils.setPreferences(CreatePasswordActivity.this,
                        AppConstants.APPLOCK_LOCK, false);
                AppUtils.setPreferences(CreatePasswordActivity.this,
                        AppConstants.LOCK_TYPE, LOCK_IMG);

                finish();
                break;
            default:
                Intent intent = new Intent(CreatePasswordActivity.this,
                        CreateQuestionActivity.class);
                intent.putExtra("EXTRA_PASSWORD", pattern);
                intent.putExtra("lockedAppName", lockedAppNames);
                // onActivityResult ignores request code 1 and acts on the result code alone.
                startActivityForResult(intent, 1);
                break;
        }
        DebugLog.error(TAG, "--------------onPatternSuccess---------------");
    }

    @Override
    public void onPasswordEntered(String result) {
        DebugLog.error(TAG, "--------------onDigitalFinish---------------");
        hintView.setText(getResources().getString(
                R.string.applock_password_second_digital));
    }

    @Override
    public void onPasswordMatched(String result) {
        // Same branching as onPatternPassed for the PIN input, except that mode 23 records
        // LOCK_PIN.
        switch (mode) {
            case 1:
                PasswordView.saveLockPassword(CreatePasswordActivity.this,
                        result);
                finish();
                break;
            case 23:
                PasswordView.saveLockPassword(CreatePasswordActivity.this,
                        result);
                AppUtils.setPreferences(CreatePasswordActivity.this,
                        AppConstants.APPLOCK_LOCK, false);
                AppUtils.setPreferences(CreatePasswordActivity.this,
                        AppConstants.LOCK_TYPE, LOCK_PIN);
                finish();
                break;
            default:
                Intent intent = new Intent(CreatePasswordActivity.this,
                        CreateQuestionActivity.class);

                intent.putExtra("EXTRA_PASSWORD", result);
                intent.putExtra("lockedAppName", lockedAppNames);
                startActivityForResult(intent, 1);
                break;
        }
        DebugLog.error(TAG, "--------------onCreateDigitalSuccess---------------");
    }

    @Override
    public void onMismatch() {
        DebugLog.error(TAG, "--------------onCreateDigitalError---------------");
        hintView.setText(getResources().getString(
                R.string.applock_password_not_match));
    }

    @Override
    public void onDigitPressed(int hasPressed) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.error(TAG, "--------------onActivityResult---------------");
        // Only CreateQuestionActivity.RESULT_CODE (100) is handled. A cancelled return matches no
        // case, so this screen stays open and the user can enter the password again.
        switch (resultCode) {
            case CreateQuestionActivity.RESULT_CODE:
                // When SettingUtil reports the access as not yet permitted, PermitActivity is
                // started before this screen finishes. Otherwise the screen simply closes.
                if (!new SettingUtil(this).isPermitted()) {
                    Intent intent = new Intent();
                    intent.setClass(CreatePasswordActivity.this,
                            PermitActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    /**
     * onCreate
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_create_password);

        LinearLayout mTop_Back = (LinearLayout) findViewById(R.id.button_back);
        Intent _intent = getIntent(); 
        // A missing extra gives 0, which is the switchable first-time setup.
        mode = _intent.getIntExtra(TAG, 0);

        mTop_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only mode 23 clears APPLOCK_LOCK before closing. onKeyDown does the same for the
                // hardware back key.
                switch (mode) {
                    case 23:
                        AppUtils.setPreferences(CreatePasswordActivity.this,
                                AppConstants.APPLOCK_LOCK, false);
                        break;
                }
                finish();
            }
        });

        patternView = (CreatePasswordView) findViewById(R.id.pattern_view);
        patternView.applyTheme(true);

        digitalView = (DigitalPasswordView) findViewById(R.id.digital_view);
        digitalView.loadTheme(true);
        digitalViewParent = (LinearLayout) findViewById(R.id.digital_view_parent);

        final TextView switchView = (TextView) findViewById(R.id.applock_switch);
        ((TextView) findViewById(R.id.digital_view_delete))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        digitalView.deleteLastDigit();
                    }
                });

        hintView = (TextView) findViewById(R.id.applock_hint);

        // Mode 0 lets the user switch between pattern and PIN; other modes show the stored or requested type
        switch (mode) {
            case 0:
                // Pattern is shown first, so LOCK_TYPE is reset to LOCK_IMG. This keeps the stored
                // type matching the visible input, which CreateQuestionActivity, LoginActivity and
                // LockActivity rely on.
                AppUtils.setPreferences(CreatePasswordActivity.this,
                        AppConstants.LOCK_TYPE, LOCK_IMG);
                switchView.setText(getResources().getString(
                        R.string.applock_type_digital));
                switchView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both inputs are cleared before swapping, so a half-entered pattern or
                        // PIN does not carry over to the other input.
                        patternView.clearPattern();
                        digitalView.reset();

                        // The pattern's visibility sets the direction. VISIBLE switches to PIN and
                        // stores LOCK_PIN, while GONE switches back and stores LOCK_IMG. INVISIBLE
                        // matches neither case, so the click does nothing.
                        switch (patternView.getVisibility()) {
                            case View.VISIBLE:
                                patternView.setVisibility(View.GONE);
                                digitalViewParent.setVisibility(View.VISIBLE);
                                switchView.setText(getResources().getString(
                                        R.string.applock_type_img));
                                AppUtils.setPreferences(CreatePasswordActivity.this,
                                        AppConstants.LOCK_TYPE, LOCK_PIN);

                                hintView.setText(getResources().getString(
                                        R.string.applock_password_first_digital));

                                break;
                            case View.GONE:
                                digitalViewParent.setVisibility(View.GONE);
                                patternView.setVisibility(View.VISIBLE);
                                switchView.setText(getResources().getString(
                                        R.string.applock_type_digital));
                                AppUtils.setPreferences(CreatePasswordActivity.this,
                                        AppConstants.LOCK_TYPE, LOCK_IMG);
                                hintView.setText(getResources().getString(
                                        R.string.applock_password_first));
                                break;
                        }
                    }
                });
                break;
            case 23:
                // A TYPE of 1002, or a missing TYPE, selects the pattern; any other value selects
                // the PIN. The switch button is hidden, so the kind is fixed for this screen.
                int type = _intent.getIntExtra("TYPE", 1002);
                switchView.setVisibility(View.GONE);
                switch (type) {
                    case 1002:
                        hintView.setText(getResources().getString(
                                R.string.applock_password_first));

                        digitalViewParent.setVisibility(View.GONE);
                        patternView.setVisibility(View.VISIBLE);
                        patternView.clearPattern();
                        break;
                    default:
                        hintView.setText(getResources().getString(
                                R.string.applock_password_first_digital));
                        patternView.setVisibility(View.GONE);
                        digitalViewParent.setVisibility(View.VISIBLE);
                        digitalView.reset();
                }
                break;
            default:
                // Modes other than 0 and 23 reuse the stored LOCK_TYPE, which falls back to
                // LOCK_IMG when unset. The new password is therefore of the same kind as before.
                String dType = AppUtils.gettPreferences(CreatePasswordActivity.this,
                        AppConstants.LOCK_TYPE, LOCK_IMG);
                switchView.setVisibility(View.GONE);
                if (dType.equals(LOCK_IMG)) {
                    hintView.setText(getResources().getString(
                            R.string.applock_password_first));
                    digitalViewParent.setVisibility(View.GONE);
                    patternView.setVisibility(View.VISIBLE);
                    patternView.clearPattern();
                } else {
                    hintView.setText(getResources().getString(
                            R.string.applock_password_first_digital));
                    patternView.setVisibility(View.GONE);
                    digitalViewParent.setVisibility(View.VISIBLE);
                    digitalView.reset();
                }
                break;
        }

        patternView.setOnPatternListener(this);
        digitalView.setOnDigitalListener(this);
        lockedAppNames = getIntent().getStringArrayExtra("lockedAppName");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (mode) {
            case 23:
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppUtils.setPreferences(CreatePasswordActivity.this,
                            AppConstants.APPLOCK_LOCK, false);
                }
                break;
        }
        // The superclass result is still returned, so back closes the screen after the flag is
        // cleared.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Modes 1 and 23 finish whenever the screen is paused, which abandons the change. Mode 0
        // survives a pause and is restored in onResume.
        switch (mode) {
            case 1:
                finish();
                break;
            case 23:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both inputs are cleared on every resume, so a partly entered password is discarded.
        patternView.clearPattern();
        digitalView.reset();

        // Only mode 0 resets the hint, taking it from LOCK_TYPE. The switch button keeps that
        // preference matching the visible input.
        switch (mode) {
            case 0:
                String type = AppUtils.gettPreferences(CreatePasswordActivity.this,
                        AppConstants.LOCK_TYPE, LOCK_IMG);
                if (type.equals(LOCK_IMG)) {
                    hintView.setText(getResources().getString(
                            R.string.applock_password_first));
                } else {
                    hintView.setText(getResources().getString(
                            R.string.applock_password_first_digital));
                }
                break;
        }
    }

}
