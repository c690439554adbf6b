/*
 * Settings screen for the notification service, with a style label, an on/off switch that starts
 * or stops NotificationService, and a Wi-Fi switch. All three read and write preferences, and each
 * read repeats its own default (style light, notification on, Wi-Fi off), so these defaults must
 * agree wherever the same key is read. The style row opens NotificationDialogActivity with request
 * code 44. When it returns, onActivityResult reads the style again and, if the notification is on,
 * broadcasts NOTIFICATION_STYLE_CHANGE.
 */
package com.elmeza.cleaner.security.setting.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.notification.service.NotificationService;

public class NotificationActivity extends BaseActivity{
    private TextView styleNameView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 44 matches the request sent from the style row. The result code and data are
        // ignored, so the label is refreshed however the dialog closed, a back press included.
        if(requestCode == 44){
            String name = PreferenceUtil.gettPreferences(NotificationActivity.this,
                    "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT");

            // Any stored value other than the dark key, including a missing one, shows the light
            // label.
            if(name.equals("NOTIFICATION_STYLE_DARK")){
                styleNameView.setText(getResources().getString(R.string.notification_style_dark));
            } else {
                styleNameView.setText(getResources().getString(R.string.notification_style_light));
            }

            // While the notification is off no broadcast is sent; the new style is already saved
            // in preferences.
            if(PreferenceUtil.gettPreferences(this, "NOTIFICATION_IS_OPEN", true)){
                Intent intent = new Intent();
                intent.setAction("NOTIFICATION_STYLE_CHANGE");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        TextView title = (TextView)findViewById(R.id.text_title);
        styleNameView = (TextView)findViewById(R.id.notification_style_name);
        title.setText(getResources().getString(R.string.sets_tag_notification));
        LinearLayout back = (LinearLayout)findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The label is set here from the preference and set again in onActivityResult, with the
        // same light fallback.
        String name = PreferenceUtil.gettPreferences(NotificationActivity.this,
                "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT");

        if(name.equals("NOTIFICATION_STYLE_DARK")){
            styleNameView.setText(getResources().getString(R.string.notification_style_dark));
        } else {
            styleNameView.setText(getResources().getString(R.string.notification_style_light));
        }

        LinearLayout notificationStyle = (LinearLayout) findViewById(R.id.notification_style);
        final LinearLayout notificationModel = (LinearLayout) findViewById(R.id.notification_model);
        final ImageView notificationStyleButton = (ImageView) findViewById(R.id.notification_model_btn);

        // On entry the switch icon mirrors the preference; the click handler below keeps them
        // matched afterwards.
        boolean b = PreferenceUtil.gettPreferences(NotificationActivity.this,
                "NOTIFICATION_IS_OPEN", true);
        if(b){
            notificationStyleButton.setImageResource(R.drawable.settings_btn_on);
        }else{
            notificationStyleButton.setImageResource(R.drawable.settings_btn_off);
        }

        final LinearLayout wifiLinearLayout = (LinearLayout) findViewById(R.id.notification_wifi);
        final ImageView wifiImageView = (ImageView) findViewById(R.id.notification_wifi_btn);

        boolean wifiState = PreferenceUtil.gettPreferences(NotificationActivity.this,
                "NOTIFICATION_WIFI_IS_OPEN", false);
        if(wifiState){
            wifiImageView.setImageResource(R.drawable.settings_btn_on);
        }else{
            wifiImageView.setImageResource(R.drawable.settings_btn_off);
        }

        notificationModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationModel.setClickable(false);

                Intent nIntent = new Intent(NotificationActivity.this, NotificationService.class);

                // The saved flag, not the icon, decides the direction: on turns off and stops the
                // service, and off turns on and starts it.
                if(PreferenceUtil.gettPreferences(NotificationActivity.this, "NOTIFICATION_IS_OPEN", true)){
                    PreferenceUtil.setPreferences(NotificationActivity.this, "NOTIFICATION_IS_OPEN", false);
                    notificationStyleButton.setImageResource(R.drawable.settings_btn_off);
                    stopService(nIntent);
                }else{
                    PreferenceUtil.setPreferences(NotificationActivity.this, "NOTIFICATION_IS_OPEN", true);
                    notificationStyleButton.setImageResource(R.drawable.settings_btn_on);
                    // From Android 8.0 (API 26) startForegroundService is used, and the platform
                    // then expects the service to call startForeground within a few seconds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        startForegroundService(nIntent);
                    else
                        startService(nIntent);//启动service
                }
                notificationModel.setClickable(true);
            }
        });

        wifiLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiLinearLayout.setClickable(false);
                // The Wi-Fi switch only flips its preference and its icon; nothing is started or
                // stopped here.
                if(PreferenceUtil.gettPreferences(NotificationActivity.this, "NOTIFICATION_WIFI_IS_OPEN", false)){
                    PreferenceUtil.setPreferences(NotificationActivity.this, "NOTIFICATION_WIFI_IS_OPEN", false);
                    wifiImageView.setImageResource(R.drawable.settings_btn_off);
                }else{
                    PreferenceUtil.setPreferences(NotificationActivity.this, "NOTIFICATION_WIFI_IS_OPEN", true);
                    wifiImageView.setImageResource(R.drawable.settings_btn_on);
                }
                wifiLinearLayout.setClickable(true);
            }
        });

        notificationStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationActivity.this,
                        NotificationDialogActivity.class);
                // Request code 44 must match the check in onActivityResult.
                startActivityForResult(intent, 44);
            }
        });
    }
}
