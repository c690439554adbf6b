package com.elmeza.cleaner.security.ansomware.activity;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.ansomware.dialog.PinDialog;
import com.elmeza.cleaner.security.ansomware.receiver.AdminReceiver;
import com.elmeza.cleaner.security.ansomware.service.MonitorService;

/**
 * Settings screen for the anti-ransomware switch. The feature is shown as on only when the
 * ANTI_ANSOMWARE preference is true and this app's device admin is active. Turning it on starts
 * MonitorService.
 */
public class AntiRansomWareActivity extends BaseActivity {
    private ImageView switchImage;
    private ComponentName adminComponent;
    private DevicePolicyManager devicePolicyManager;
    private KeyguardManager keyguardManager;
    private PinDialog pinDialog;

    private boolean isAdminActive(){
        ComponentName componentName = adminComponent;
        return devicePolicyManager.isAdminActive(componentName);
    }

    /**
     * Reads only the stored preference and does not check whether device admin is still active.
     */
    public static boolean isStart(Context context){
        return PreferenceUtil.gettPreferences(context,"ANTI_ANSOMWARE", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs after the add-device-admin request returns. The request and result codes are not
        // checked: only the current admin state decides whether the feature turns on.
        super.onActivityResult(requestCode, resultCode, data);
        if (isAdminActive()) {
            PreferenceUtil.setPreferences(this, "ANTI_ANSOMWARE", true);
            switchImage.setImageResource(R.drawable.settings_btn_on);
            Intent serviceIntent = new Intent(this, MonitorService.class);
            // From Android O a service launched this way must use startForegroundService.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(serviceIntent);
            else
                startService(serviceIntent);
            // With no secure lock screen set, PinDialog prompts the user to set one.
            if (!keyguardManager.isKeyguardSecure()){
                pinDialog = new PinDialog(this);
                pinDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anransom);

        TextView titleText = (TextView)findViewById(R.id.text_title);
        titleText.setText(getResources().getString(R.string.menu_ansomware));

        LinearLayout backLayout = (LinearLayout)findViewById(R.id.button_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switchImage = (ImageView)findViewById(R.id.ansomware_switch_img);
        TextView anRansomText = (TextView)findViewById(R.id.ransom_text);
        anRansomText.setText(Html.fromHtml("Enable anti-ransomware,Max Antivirus will help you to heal your phone when your device has been infected with ransomware." +
                "<p></p>" +
                "Only remember that,when your phone is attacked and locked by ransomware,<font color=#FF3535 >blink phone screen 3 times</font> by power button to get a help."));

        // Must be set here, before onResume calls isAdminActive.
        devicePolicyManager = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, AdminReceiver.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Boolean isStart = PreferenceUtil.gettPreferences(this,"ANTI_ANSOMWARE", false);
        // Fetched on every resume, before any switch click can use it.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Admin can be revoked in system settings while the preference stays true, so both
        // conditions are required to show the switch as on.
        if (isStart && isAdminActive()) {
            switchImage.setImageResource(R.drawable.settings_btn_on);
        } else
            switchImage.setImageResource(R.drawable.settings_btn_off);

        RelativeLayout switchLayout = (RelativeLayout)findViewById(R.id.ansomware_switch);
        // The listener is replaced on each resume; only the latest one stays attached.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the stored preference, not the shown image.
                if (Boolean.valueOf(PreferenceUtil.gettPreferences(AntiRansomWareActivity.this,"ANTI_ANSOMWARE", false))){
                    ComponentName componentName = adminComponent;
                    // Turning off revokes admin, clears the preference and stops the monitor
                    // service.
                    devicePolicyManager.removeActiveAdmin(componentName);
                    PreferenceUtil.setPreferences(AntiRansomWareActivity.this, "ANTI_ANSOMWARE", false);
                    Intent stopIntent = new Intent(AntiRansomWareActivity.this, MonitorService.class);
                    stopService(stopIntent);
                    switchImage.setImageResource(R.drawable.settings_btn_off);

                } else {
                    // Without admin, the system consent screen opens, and the feature is enabled
                    // later in onActivityResult.
                    if (!isAdminActive()) {
                        Intent getAdminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        getAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                        startActivityForResult(getAdminIntent, 0);
                    } else {
                        // Admin is already active, so the feature is enabled directly without
                        // asking again.
                        PreferenceUtil.setPreferences(AntiRansomWareActivity.this, "ANTI_ANSOMWARE", true);
                        switchImage.setImageResource(R.drawable.settings_btn_on);

                        Intent startIntent = new Intent(AntiRansomWareActivity.this, MonitorService.class);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            startForegroundService(startIntent);
                        else
                            startService(startIntent);
                        if (!keyguardManager.isKeyguardSecure()){
                            pinDialog = new PinDialog(AntiRansomWareActivity.this);
                            pinDialog.show();
                        }
                    }
                }
            }
        });
    }
}
