/*
 * Shows the safe-browsing screen: a switch that turns browsing protection on or off, and a link to
 * the white-list screen. The switch state is stored in the "SAFE_BROWSING" preference. onResume
 * draws the switch image from that preference. Each tap flips the stored value, redraws the switch
 * and starts or stops MonitorService to match, so the preference and the service change together.
 */
package com.elmeza.cleaner.security.browser.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.browser.MonitorService;

public class BrowserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        TextView title= findViewById(R.id.text_title);
        title.setText(this.getResources().getString(R.string.menu_safe_browsing));
        LinearLayout back = findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView browserWhite = findViewById(R.id.browser_white);
        browserWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrowserActivity.this, WhiteListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch image and its click handler are set in onResume, not onCreate, so the image
        // matches the stored value each time the screen comes back.
        ImageView switchImgView = findViewById(R.id.safe_browsing_switch_img);
        boolean browser = PreferenceUtil.gettPreferences(this,"SAFE_BROWSING",false);
        if (browser) {
            switchImgView.setImageResource(R.drawable.settings_btn_on);
        } else {
            switchImgView.setImageResource(R.drawable.settings_btn_off);
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.safe_browsing_switch);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on every tap instead of being kept in a field, so
                // the tap always flips what is stored. For example, a stored false becomes true,
                // which shows the on image and starts the service.
                boolean isOpen = PreferenceUtil.gettPreferences(BrowserActivity.this,"SAFE_BROWSING",false);
                isOpen = !isOpen;

                PreferenceUtil.setPreferences(BrowserActivity.this, "SAFE_BROWSING",isOpen);
                Intent monitor = new Intent(BrowserActivity.this, MonitorService.class);
                if (isOpen) {
                    switchImgView.setImageResource(R.drawable.settings_btn_on);
                    // From Android O on, a plain background service start can be refused, so
                    // startForegroundService is used there instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        startForegroundService(monitor);
                    else
                        startService(monitor);
                } else {
                    switchImgView.setImageResource(R.drawable.settings_btn_off);
                    // Switching off saves false and also stops the service, so the monitor does
                    // not keep running after the setting is off.
                    stopService(monitor);
                }
            }
        });
    }
}
