/*
 * Chooses, on every resume, which app-lock screen to show and wires its controls. When the stored
 * password value matches the empty-string check at the top of onResume, it shows a start layout
 * whose button asks the list view to launch password creation. Otherwise it requires a login
 * first, then shows the lock screen with theme, app list and settings controls. onPause calls
 * disableLogin on the shared settings, so each return to this activity goes through LoginActivity
 * unless login is enabled again in between.
 */
package com.elmeza.cleaner.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.applock.LockActivity;
import com.elmeza.cleaner.security.activity.applock.LoginActivity;
import com.elmeza.cleaner.security.activity.applock.SettingActivity;
import com.elmeza.cleaner.security.activity.applock.ThemeActivity;
import com.elmeza.cleaner.security.cview.AIAppListView;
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
        SettingShare share = new SettingShare(this);
        share.disableLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingShare share = new SettingShare(this);
        // The layout is set here rather than in onCreate, so each resume rebuilds the views and
        // reattaches every listener for whichever state the settings are now in.
        if (share.getString(SettingShare.passwordKey) == "") {
            setContentView(R.layout.activity_applock_start);
            appListView = (AIAppListView)findViewById(R.id.applock_applistview);
            startButton = (ImageView)findViewById(R.id.applock_button);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appListView.launchCreatePassword();
                }
            });
        } else {
            // onPause disables login, so a resume after leaving the screen lands here; the return
            // right after finish keeps this closing activity from setting a layout or binding
            // views.
            if (!share.isLoginEnabled()) {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                return;
            }
            setContentView(R.layout.activity_applock);
            ((LinearLayout) findViewById(R.id.app_theme_lock)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(AppLockActivity.this, ThemeActivity.class);
                    startActivity(intent);
                }
            });

            ((AppListView)findViewById(R.id.app_list_view)).setOnAppListListener(new AppListView.AppListListener() {
                @Override
                public void onPermitRequested() {
                    SettingUtil util = new SettingUtil(AppLockActivity.this);
                    // The helper is given this activity's class along with the permission request.
                    util.requestPermission(AppLockActivity.class);
                }

                @Override
                public void onItemSelected(View view, int position, long viewId) {
                    // Every item selection sets LockActivity as the service's lock activity class,
                    // whichever position was chosen.
                    AppLockService.setLockActivity(LockActivity.class);
                }

                @Override
                public void onUnlockRequested() {

                }

                @Override
                public void onCreatePasswordRequested() {

                }
            });

            ((ImageView)findViewById(R.id.applock_setting)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AppLockActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        ((TextView)findViewById(R.id.text_title)).setText(getResources().getString(R.string.menu_app_lock));
        // These lookups run after both branches, so the start layout and the full lock layout must
        // each contain text_title and button_back, or the calls on the looked-up views fail.
        LinearLayout backbtn = (LinearLayout)findViewById(R.id.button_back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
