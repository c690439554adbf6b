/*
 * Runs the app lock entry screen, choosing in onResume between three paths based on the saved
 * password and the login flag. With no saved password it shows the setup layout, whose button
 * passes the selected apps to AIAppListView. With a password and login enabled it shows the
 * management layout, with links to themes, settings and the lockable app list. Otherwise it hands
 * over to LoginActivity and closes. onPause calls disableLogin, which ties what the next onResume
 * finds to the login state.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.applock.view.AIAppListView;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.helper.SettingUtil;
import com.pelterel.library.applock.service.AppLockService;
import com.pelterel.library.applock.view.AppListView;

public class AppLockActivity extends BaseActivity {
    private ImageView startButton;
    private AIAppListView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs disableLogin each time this screen leaves the foreground. onResume reads
        // isLoginEnabled, so the next visit sees the refreshed state.
        new SettingShare(this).disableLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingShare settingShare = new SettingShare(this);
        // An empty saved password means setup was never completed, so the start layout is
        // shown. The layout is set here rather than in onCreate so the screen moves from setup to
        // management without recreating the activity.
        if (!settingShare.getString(SettingShare.passwordKey).equals("")) {
            if (settingShare.isLoginEnabled()) {
                setContentView(R.layout.activity_applock);
                LinearLayout themeLockLayout = findViewById(R.id.app_theme_lock);
                themeLockLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AppLockActivity.this, ThemeActivity.class);
                        startActivity(intent);
                    }
                });
                AppListView appListView = findViewById(R.id.app_list_view);
                // The library list view reports its events through this listener. Only the
                // permission request and item selection do anything here; the unlock and
                // create-password callbacks are left empty.
                appListView.setOnAppListListener(new AppListView.AppListListener() {

                    @Override
                    public void onPermitRequested() {
                        new SettingUtil(AppLockActivity.this).requestPermission(AppLockActivity.class);
                    }

                    @Override
                    public void onItemSelected(View view, int position, long id) {
                        // Each selection sets LockActivity again as the lock screen class the
                        // service will use, so repeated calls store the same class.
                        AppLockService.setLockActivityClass(LockActivity.class);
                    }

                    @Override
                    public void onUnlockRequested() {
                    }

                    @Override
                    public void onCreatePasswordRequested() {
                    }
                });

                ImageView settingButton = (ImageView) findViewById(R.id.applock_setting);
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AppLockActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // A password exists but login is not enabled. Finishing after starting
                // LoginActivity keeps this screen out of the back stack, so leaving the login
                // screen does not land here.
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                // The early return is needed: no layout was set on this path, so the title and
                // back-button lookups below would find no views and setText would throw.
                return;
            }
        } else {
            // Like the management layout, this layout must contain text_title and button_back,
            // because both are looked up after the branches.
            setContentView(R.layout.activity_applock_start);
            // The start layout uses the field rather than a local, because the button listener
            // below reads it later. The management branch uses its own local list view instead.
            appListView = findViewById(R.id.applock_applistview);
            startButton = (ImageView) findViewById(R.id.applock_button);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locking the chosen apps is left entirely to the list view.
                    appListView.lockSelectedApps();
                }
            });
        }

        ((TextView) findViewById(R.id.text_title)).setText(getResources().getString(R.string.menu_app_lock));
        ((LinearLayout) findViewById(R.id.button_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
