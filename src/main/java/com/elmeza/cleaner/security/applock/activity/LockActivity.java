/*
 * Shows the lock screen for a locked app. It identifies the app from the ACTION_DATA_KEY extra,
 * shows its icon and the chosen theme, and asks for a pattern or PIN according to the LOCK_TYPE
 * preference. onResume builds the whole screen every time and onPause finishes it, so each
 * appearance starts fresh. A correct entry passes the package name to the pattern view's
 * setActionData and closes the screen. The third wrong entry opens the menu whose item leads to
 * ConfirmQuestionActivity for password recovery.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.activity.ShowWallActivity;
import com.elmeza.cleaner.security.aisecurity.util.AdConfig;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.service.AppLockService;
import com.pelterel.library.applock.theme.ApkTheme;
import com.pelterel.library.applock.view.DigitalPasswordView;
import com.pelterel.library.applock.view.IconView;
import com.pelterel.library.applock.view.LockView;
import com.pelterel.library.applock.view.PasswordView;

public class LockActivity extends BaseActivity implements DigitalPasswordView.VerifyListener, PasswordView.PasswordListener {
    private LockView patternView;
    private DigitalPasswordView digitalView;
    private LinearLayout digitalViewParent;
    private IconView appIcon;
    private LinearLayout containerView;
    private PopupMenu moreMenu;
    /**
     * Shared by both failure callbacks. Failures one and two raise it to 1 and 2. Failure three
     * sees 2, opens the menu and raises it to 3. Failure four sees 3 and does nothing, so the menu
     * opens by itself only once per instance.
     */
    private int errorCount = 0;
    private String packageName;
    private String nativeAdId;

    @Override
    public void onPatternStarted() {
    }

    @Override
    public void onVerifyFailed(int errorCount) {
        if(this.errorCount == 2)
            moreMenu.show();
        this.errorCount++;
    }

    @Override
    public void onPatternPassed(String pattern) {
        patternView.setActionData(packageName);
        finish();
    }

    @Override
    public void onPatternDetected(String pattern, int count) {
    }

    @Override
    public void onVerified() {
        // A correct PIN also marks the package unlocked and refreshes state. The pattern path only
        // calls setActionData.
        patternView.setActionData(this.packageName);
        new LockAppShare(this).sendAppAction(packageName);
        new SettingShare(this).disableLogin();

        finish();
    }

    @Override
    public void onVerifyFailed() {
        if(errorCount == 2)
            moreMenu.show();
        this.errorCount++;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen instead of closing this screen, and returning true consumes
        // the key, so it is not passed on to the activity below.
        if (keyCode == (KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the next onResume read the latest package, not the one that
        // first started this activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps the lock screen out of the back stack, so the next lock
        // needs a new instance with errorCount back at 0.
        finish();
        moreMenu.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is inflated on every resume, so every field and listener below is rebound to
        // fresh views.
        setContentView(R.layout.activity_applock_lock);
        this.patternView = (LockView) findViewById(R.id.pattern_view);
        this.patternView.setOnPatternListener(this);
        this.digitalView = (DigitalPasswordView) findViewById(R.id.digital_view_lock);
        this.digitalView.setOnDigtalListener(this);
        this.digitalViewParent = (LinearLayout) findViewById(R.id.digital_view_lock_parent);
        TextView deleteButton = (TextView) findViewById(R.id.digital_view_lock_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitalView.deleteLastDigit();
            }
        });
        this.appIcon = (IconView) findViewById(R.id.app_icon);
        containerView = (LinearLayout) findViewById(R.id.contain_view_lock);
        ImageView advImageView = findViewById(R.id.app_wall);
        // The app_wall image must hold an AnimationDrawable, or this cast throws.
        AnimationDrawable janimationDrawable = (AnimationDrawable)advImageView.getDrawable();
        janimationDrawable.start();
        advImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logSelectContent("Ad", "applock_ad_self");
                Intent intent = new Intent(LockActivity.this, ShowWallActivity.class);
                startActivity(intent);
            }
        });
        try {
            // A missing extra gives null, not an empty string; the empty string is used only if
            // reading the intent throws.
            this.packageName = getIntent().getStringExtra("ACTION_DATA_KEY");
        } catch (Exception e) {
            this.packageName = "";
            e.printStackTrace();
        }
        this.appIcon.setPackageName(this.packageName);

        SettingShare settingShare = new SettingShare(this);
        ApkTheme apkTheme = new ApkTheme(this);
        // An applied APK theme takes priority, but if its background is null the layout's own
        // background stays. Without one, the stored lock theme's resource is used when a theme
        // exists.
        if (apkTheme.isThemeApplied()) {
            Drawable themeDrawable = apkTheme.getBackgroundDrawable();
            if (themeDrawable != null) {
                this.containerView.setBackground(themeDrawable);
            }
        } else {
            ThemeItem theme = settingShare.getLockTheme();
            if (theme != null) {
                this.containerView.setBackgroundResource(theme.backgroundResId);
            }
        }
        // An unset LOCK_TYPE defaults to pattern, the same default CreatePasswordActivity uses.
        // Any value other than LOCK_IMG shows the PIN view.
        if (PreferenceUtil.gettPreferences(this, "LOCK_TYPE", "LOCK_IMG").equals("LOCK_IMG")) {//pattern
            digitalViewParent.setVisibility(View.GONE);
            patternView.setVisibility(View.VISIBLE);
            patternView.clearPattern();
            patternView.applyTheme(false);
        } else {
            patternView.setVisibility(View.GONE);
            digitalViewParent.setVisibility(View.VISIBLE);
            digitalView.reset();
            digitalView.loadTheme(false);
        }

        ImageView moreImage = (ImageView) findViewById(R.id.lock_more);
        // A new menu is built on each resume. Its single item has id 0, so the case 1 branch is
        // never reached.
        moreMenu = new PopupMenu(this, moreImage);
        moreMenu.getMenu().add(0, 0, 0, getString(R.string.applock_forgot_password));
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        Intent i = new Intent();
                        i.setClass(LockActivity.this, ConfirmQuestionActivity.class);
                        startActivity(i);
                        break;
                    case 1:
                        break;

                }
                return false;
            }
        });
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.show();
            }
        });

        // Action 8 with true is paired with the same action carrying false in onStop, bracketing
        // the time this screen is visible. A plain start on every version: the service never calls
        // startForeground, which startForegroundService would demand on Android O and later.
        Intent i = new Intent();
        i.setClass(LockActivity.this, AppLockService.class);
        i.putExtra("ACTION_KEY", 8);
        i.putExtra("ACTION_DATA_KEY", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(i);
        } else {
            startService(i);
        }

        AdConfig config = new AdConfig(this);
        nativeAdId = config.getAdId("id_lock_native");
        Logger.e("adid", "mLockNativeId=" + nativeAdId);
        if (!TextUtils.isEmpty(nativeAdId)) {
            nativeAdId.equals("0");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sent from onStop rather than onPause, so false goes out once the screen is no longer
        // visible.
        Intent i = new Intent();
        i.setClass(LockActivity.this, AppLockService.class);
        i.putExtra("ACTION_KEY", 8);
        i.putExtra("ACTION_DATA_KEY", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(i);
        } else {
            startService(i);
        }
    }
}
