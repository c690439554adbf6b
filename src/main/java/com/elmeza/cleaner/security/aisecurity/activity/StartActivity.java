/*
 * Acts as the launch screen: it applies the saved language, initialises the native helper and
 * starts the background services. After that, it either goes straight to MainActivity or, on first
 * run, waits for the start button. The native library is loaded when the class is initialised,
 * before onCreate creates a NativeClass. The first-run flag SETTING_IS_FIRST is cleared only when
 * the start button is pressed.
 */
package com.elmeza.cleaner.security.aisecurity.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.browser.MonitorService;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.notification.service.NotificationService;
import com.elmeza.cleaner.security.setting.util.LanguageHelper;
import com.elmeza.cleaner.security.setting.util.ShortcutCreator;
import com.uninstall.NativeClass;

public class StartActivity extends BaseActivity {

    /**
     * SAFE_BROWSING defaults to off and NOTIFICATION_IS_OPEN defaults to on. From Android 8.0 (API
     * 26) on, background starts use startForegroundService.
     */
    private void startBackgroundServices() {
        if(PreferenceUtil.gettPreferences(StartActivity.this, "SAFE_BROWSING", false)) {
            Intent monitorIntent = new Intent(StartActivity.this, MonitorService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(monitorIntent);
            }else{
                startService(monitorIntent);
            }
        }

        boolean isNoti = PreferenceUtil.gettPreferences(StartActivity.this, "NOTIFICATION_IS_OPEN", true);
        if(isNoti) {
            Intent notiIntent = new Intent(StartActivity.this, NotificationService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(notiIntent);
            }else{
                startService(notiIntent);
            }
        }
    }

    /**
     * Pins a home-screen shortcut that opens BoostActivity directly; it is only called from the
     * first-run start button.
     */
    private void createShortcut(){
        Intent BoostIntent = new Intent(this, BoostActivity.class);
        ShortcutCreator shortcutCreator = new ShortcutCreator();
        shortcutCreator.createShortcut(getApplicationContext(), BoostIntent,
                getResources().getString(R.string.shortcut_boost), R.drawable.shortcut_boost_icon);
    }

    static {
        // Runs once when the class loads, so the native code is available before NativeClass.init
        // is called in onCreate.
        System.loadLibrary("uninstall");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageHelper.isSwitchLanguage(StartActivity.this);

        NativeClass nativeClass = new NativeClass();
        nativeClass.init();

        setContentView(R.layout.activity_start);

        // Services start on every launch, before the first-run branch, so returning users get them
        // too.
        startBackgroundServices();

        // The flag defaults to true, so a fresh install shows the start screen; later launches
        // skip straight to MainActivity.
        if(!PreferenceUtil.gettPreferences(StartActivity.this, "SETTING_IS_FIRST", true)) {
            Intent startMainActivity = new Intent(StartActivity.this, MainActivity.class);
            startActivity(startMainActivity);
            finish();
        }else{
            Button startButton = (Button) findViewById(R.id.button_start);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before navigating, so the start screen is not shown again on the next
                    // launch.
                    PreferenceUtil.setPreferences(StartActivity.this, "SETTING_IS_FIRST", false);

                    createShortcut();
                    Intent startMainActivity = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(startMainActivity);
                    finish();
                }
            });

            TextView privacyPolicy = (TextView)findViewById(R.id.start_privacy_policy);
            privacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the terms page in an external viewer. The exception handler covers
                        // the case where no app can handle ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.app-backend.example/aiantivirus/termsofservice.html"));
                        startActivity(intent);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            TextView start_eula = (TextView)findViewById(R.id.start_eula);
            start_eula.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            start_eula.getPaint().setAntiAlias(true);//抗锯齿
            start_eula.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same pattern as the privacy link, opening the user-experience page.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.app-backend.example/aiantivirus/userexperience.html"));
                        startActivity(intent);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
