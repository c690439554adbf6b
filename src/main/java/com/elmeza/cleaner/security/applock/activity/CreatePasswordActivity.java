/*
 * Collects a new lock password twice, as a pattern or a PIN, and acts on the match according to a
 * mode read from the intent extra named by TAG. Mode 0 is first-time setup: the user may switch
 * input type, and a match sends the password and locked app names to CreateQuestionActivity for a
 * result. Mode ConfirmQuestionActivity.ACTIVTIY_TAG resets a forgotten password, and mode
 * SettingActivity.ACTIVTIY_TAG changes it from settings; both save directly and finish. The
 * LOCK_TYPE preference links the input type chosen here to the view LockActivity shows.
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
import com.pelterel.library.applock.helper.SettingUtil;
import com.pelterel.library.applock.helper.DebugLog;
import com.pelterel.library.applock.view.CreatePasswordView;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.PasswordView;

public class CreatePasswordActivity extends BaseActivity implements DigitalPasswordView.DigitalListener, PasswordView.PasswordListener {
    /**
     * Visibility is switched only on patternView and digitalViewParent, never on digitalView
     * itself.
     */
    private CreatePasswordView patternView;
    private DigitalPasswordView digitalView;
    private TextView hintText;
    /**
     * Read once in onCreate and 0 when the extra is missing. It is used as a case label beside 0
     * and 1, so SettingActivity.ACTIVTIY_TAG must differ from both or the switches would not
     * compile.
     */
    private int passwordMode = 0;
    /**
     * Null unless the caller supplied lockedAppName; it is passed on unchanged to
     * CreateQuestionActivity.
     */
    private String[] lockedAppNames;
    /**
     * Also serves as the extra key for the mode, so callers write the mode under the string
     * CreatePasswordActivity.
     */
    public static final String TAG = "CreatePasswordActivity";
    /**
     * Values stored under the LOCK_TYPE preference. LockActivity compares against the literal
     * LOCK_IMG, so this constant has to keep that exact text.
     */
    public static final String LOCK_IMG = "LOCK_IMG";
    public static final String LOCK_PIN = "LOCK_PIN";
    private LinearLayout digitalViewParent;

    @Override // PasswordView.PasswordListener
    public void onPatternStarted() {
        DebugLog.log(TAG, "--------------onPatternStart---------------");
    }

    @Override // PasswordView.PasswordListener
    public void onVerifyFailed(int errorCode) {
        DebugLog.log(TAG, "--------------onPatternError---------------" + errorCode);
        // Code 1 shows the length hint and code 2 the mismatch hint; any other code leaves the
        // hint unchanged.
        switch (errorCode) {
            case 1: {
                hintText.setText(getResources().getString(R.string.applock_password_len_fail));
                break;
            }
            case 2: {
                hintText.setText(getResources().getString(R.string.applock_password_not_match));
                break;
            }
            default:
                break;
        }
    }

    @Override // PasswordView.PasswordListener
    public void onPatternPassed(String pattern) {
        // Reset mode saves only the password. Settings mode also clears APPLOCK_LOCK and records
        // LOCK_IMG. Any other mode, setup included, saves nothing yet and defers to
        // CreateQuestionActivity.
        switch (passwordMode) {
            case ConfirmQuestionActivity.ACTIVTIY_TAG: {
                PasswordView.saveLockPassword(this, pattern);
                finish();
                break;
            }
            case SettingActivity.ACTIVTIY_TAG: {
                PasswordView.saveLockPassword(this, pattern);
                PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
                PreferenceUtil.setPreferences(this, "LOCK_TYPE", LOCK_IMG);
                finish();
                break;
            }
            default: {
                // Nothing is stored on this path: the password travels as EXTRA_PASSWORD and is
                // saved only when CreateQuestionActivity saves. The extra named
                // CreateQuestionActivity is not set, so that screen runs in its setup mode.
                Intent intent = new Intent(this, CreateQuestionActivity.class);
                intent.putExtra("EXTRA_PASSWORD", pattern);
                intent.putExtra("lockedAppName", lockedAppNames);
                // onActivityResult ignores request code 1 and checks only the result code.
                this.startActivityForResult(intent, 1);
                break;
            }
        }
        DebugLog.log(TAG, "--------------onPatternSuccess---------------" + pattern);
    }

    @Override // PasswordView.PasswordListener
    public void onPatternDetected(String pattern, int count) {
        DebugLog.log(TAG, "--------------onPatternFinish---------------" + pattern);
        // Changes the prompt to the repeat entry once the first pattern is drawn; count is not
        // used.
        hintText.setText(getResources().getString(R.string.applock_password_second));
    }

    @Override // DigitalPasswordView.DigitalListener
    public void onDigitPressed(int count) {
    }

    @Override // DigitalPasswordView.DigitalListener
    public void onMismatch() {
        DebugLog.log(TAG, "--------------onCreateDigitalError---------------");
        hintText.setText(getResources().getString(R.string.applock_password_not_match));
    }

    @Override // DigitalPasswordView.DigitalListener
    public void onPasswordMatched(String pattern) {
        // Same branching as onPatternPassed, recording LOCK_PIN instead of LOCK_IMG in mode 23.
        switch (passwordMode) {
            case ConfirmQuestionActivity.ACTIVTIY_TAG: {
                // Same reset path as for patterns. LOCK_TYPE is left as stored, which is the type
                // onCreate chose for this mode.
                PasswordView.saveLockPassword(this, pattern);
                finish();
                break;
            }
            case SettingActivity.ACTIVTIY_TAG: {
                PasswordView.saveLockPassword(this, pattern);
                PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
                PreferenceUtil.setPreferences(this, "LOCK_TYPE", LOCK_PIN);
                finish();
                break;
            }
            default: {
                Intent intent = new Intent(this, CreateQuestionActivity.class);
                intent.putExtra("EXTRA_PASSWORD", pattern);
                intent.putExtra("lockedAppName", lockedAppNames);
                this.startActivityForResult(intent, 1);
                break;
            }
        }
        DebugLog.log(TAG, "--------------onCreateDigitalSuccess---------------" + pattern);
    }

    @Override // DigitalPasswordView.DigitalListener
    public void onPasswordEntered(String pattern) {
        DebugLog.log(TAG, "--------------onDigitalFinish---------------" + pattern);
        hintText.setText(getResources().getString(R.string.applock_password_second_digital));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log(TAG, "--------------onActivityResult---------------");
        // CreateQuestionActivity.RESULT_CODE is sent only once setup has been saved. Any other
        // result keeps this screen open so the user can retry. PermitActivity is started
        // before finishing when the permission is still missing.
        if (resultCode == CreateQuestionActivity.RESULT_CODE) {
            if (!(new SettingUtil(this).isPermitted())) {
                Intent intent = new Intent();
                intent.setClass(this, PermitActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_create_password);
        LinearLayout backButton = findViewById(R.id.button_back);
        Intent intent = getIntent();
        // A missing extra gives 0, the setup mode.
        passwordMode = intent.getIntExtra(TAG, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only settings mode clears APPLOCK_LOCK when the on-screen back button is used,
                // matching onKeyDown for the hardware back key.
                if (passwordMode == SettingActivity.ACTIVTIY_TAG) {
                    PreferenceUtil.setPreferences(CreatePasswordActivity.this, "APPLOCK_LOCK", false);
                }
                finish();
            }
        });

        //layout_patternview
        patternView = (CreatePasswordView) findViewById(R.id.pattern_view);
        // Both views get true here, while LockActivity passes false to the same calls.
        patternView.applyTheme(true);
        //layout_digitalview
        digitalView = (DigitalPasswordView) findViewById(R.id.digital_view);
        digitalView.loadTheme(true);
        digitalViewParent = (LinearLayout) findViewById(R.id.digital_view_parent);
        TextView typeSwitch = (TextView) findViewById(R.id.applock_switch);
        TextView deleteButton = (TextView) findViewById(R.id.digital_view_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitalView.deleteLastDigit();
            }
        });
        hintText = (TextView) findViewById(R.id.applock_hint);
        // Decides which input is shown and whether the user may switch between pattern and PIN.
        switch (passwordMode) {
            case 0: {
                // Setup always starts as a pattern and writes LOCK_IMG at once, overwriting any
                // earlier stored choice.
                PreferenceUtil.setPreferences(this, "LOCK_TYPE", LOCK_IMG);
                typeSwitch.setText(getResources().getString(R.string.applock_type_digital));
                typeSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both inputs are cleared first, so a first entry made in one type is
                        // never compared with a second entry in the other.
                        patternView.clearPattern();
                        digitalView.reset();
                        // The pattern view's visibility serves as the toggle state. This file
                        // never sets it to INVISIBLE, so that case does nothing.
                        switch (patternView.getVisibility()) {
                            case View.VISIBLE: {
                                patternView.setVisibility(View.GONE);
                                digitalViewParent.setVisibility(View.VISIBLE);
                                typeSwitch.setText(getResources().getString(R.string.applock_type_img));
                                // The choice is written to LOCK_TYPE immediately, so it stays
                                // stored even if setup is abandoned before a match.
                                PreferenceUtil.setPreferences(CreatePasswordActivity.this, "LOCK_TYPE", LOCK_PIN);
                                hintText.setText(getResources().getString(R.string.applock_password_first_digital));
                                break;
                            }
                            case View.GONE: {
                                digitalViewParent.setVisibility(View.GONE);
                                patternView.setVisibility(View.VISIBLE);
                                typeSwitch.setText(getResources().getString(R.string.applock_type_digital));
                                PreferenceUtil.setPreferences(CreatePasswordActivity.this, "LOCK_TYPE", LOCK_IMG);
                                hintText.setText(getResources().getString(R.string.applock_password_first));
                                break;
                            }
                            case View.INVISIBLE: {
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                });
                break;
            }
            case SettingActivity.ACTIVTIY_TAG: {
                // The caller picks the input through the TYPE extra, with pattern as the default.
                // The type switch is hidden, so the user cannot change it.
                int lockType = intent.getIntExtra("TYPE", SettingActivity.PATTERN_PASSWORD);
                typeSwitch.setVisibility(View.GONE);
                if (lockType == SettingActivity.PATTERN_PASSWORD) {//pattern
                    hintText.setText(getResources().getString(R.string.applock_password_first));
                    digitalViewParent.setVisibility(View.GONE);
                    patternView.setVisibility(View.VISIBLE);
                    patternView.clearPattern();
                } else {//digital
                    hintText.setText(getResources().getString(R.string.applock_password_first_digital));
                    patternView.setVisibility(View.GONE);
                    digitalViewParent.setVisibility(View.VISIBLE);
                    digitalView.reset();
                }
                break;
            }
            default: {
                // Reset mode, and any unexpected mode value, follows the stored LOCK_TYPE
                // (LOCK_IMG when unset). The new password therefore has the type LockActivity will
                // ask for.
                String type = PreferenceUtil.gettPreferences(this, "LOCK_TYPE", LOCK_IMG);
                typeSwitch.setVisibility(View.GONE);
                if (type.equals(LOCK_IMG)) {//pattern
                    hintText.setText(getResources().getString(R.string.applock_password_first));
                    digitalViewParent.setVisibility(View.GONE);
                    patternView.setVisibility(View.VISIBLE);
                    patternView.clearPattern();
                } else {//digital
                    hintText.setText(getResources().getString(R.string.applock_password_first_digital));
                    patternView.setVisibility(View.GONE);
                    digitalViewParent.setVisibility(View.VISIBLE);
                    digitalView.reset();
                }
            }
            break;
        }
        // Listeners are attached only after the views are configured. lockedAppNames is needed
        // only when a match takes the setup branch.
        patternView.setOnPatternListener(this);
        digitalView.setOnDigitalListener(this);
        lockedAppNames = getIntent().getStringArrayExtra("lockedAppName");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In settings mode the hardware back key clears APPLOCK_LOCK before the default handling
        // closes the screen.
        if (passwordMode == SettingActivity.ACTIVTIY_TAG) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                PreferenceUtil.setPreferences(this, "APPLOCK_LOCK", false);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset and settings modes abandon the change by finishing when they leave the foreground.
        // Setup mode has to survive, because CreateQuestionActivity is started on top of it and
        // its result comes back here.
        switch (passwordMode) {
            case 0: {
                break;
            }
            case ConfirmQuestionActivity.ACTIVTIY_TAG:
            case SettingActivity.ACTIVTIY_TAG: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume discards partial input in both views, so a half-finished confirmation
        // starts again from the first entry.
        patternView.clearPattern();
        digitalView.reset();
        switch (passwordMode) {
            case 0: {
                // Only setup mode resets the hint, choosing the first-entry prompt for the stored
                // type; other modes keep the hint set in onCreate.
                String type = PreferenceUtil.gettPreferences(this, "LOCK_TYPE", LOCK_IMG);
                if (type.equals(LOCK_IMG)) {//pattern
                    hintText.setText(getResources().getString(R.string.applock_password_first));
                } else {//digital
                    hintText.setText(getResources().getString(R.string.applock_password_first_digital));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
