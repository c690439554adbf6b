package com.elmeza.cleaner.security.ansomware.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.ansomware.receiver.AdminReceiver;

/**
 * Shows full-screen overlay windows: an initial dialog, a recovery-steps screen and a
 * reset-password confirmation. All three views are inflated once in onCreate and added or removed
 * through the same WindowManager.
 */
public class AnransomService extends Service implements View.OnClickListener {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View dialogView;
    private View alertView;
    private View mainView;

    /**
     * Holds the last password accepted by resetPassword. It is static, so it lives as long as the
     * process.
     */
    public static String mPassword;

    public AnransomService() {
    }

    /**
     * Before Android N with admin active, all five steps and the password field show. Otherwise
     * step 1 and the password row are hidden and the rest are renumbered 1 to 4.
     */
    private void bindSteps() {
        TextView step1 = (TextView)mainView.findViewById(R.id.step1);
        TextView step2 = (TextView)mainView.findViewById(R.id.step2);
        TextView step3 = (TextView)mainView.findViewById(R.id.step3);
        TextView step4 = (TextView)mainView.findViewById(R.id.step4);
        TextView step5 = (TextView)mainView.findViewById(R.id.step5);

        ComponentName componentName = new ComponentName(this, AdminReceiver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && devicePolicyManager.isAdminActive(componentName)) {
            step1.setText("1. " + getString(R.string.windows_anransom_main_step1));
            step2.setText("2. " + getString(R.string.windows_anransom_main_step2));
            step3.setText("3. " + getString(R.string.windows_anransom_main_step3));
            step4.setText("4. " + getString(R.string.windows_anransom_main_step4));
            step5.setText("5. " + getString(R.string.windows_anransom_main_step5));
        }
        else {
            step1.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout)mainView.findViewById(R.id.password);
            linearLayout.setVisibility(View.GONE);

            step2.setText("1. " + getString(R.string.windows_anransom_main_step2));
            step3.setText("2. " + getString(R.string.windows_anransom_main_step3));
            step4.setText("3. " + getString(R.string.windows_anransom_main_step4));
            step5.setText("4. " + getString(R.string.windows_anransom_main_step5));
        }
    }

    /**
     * Only dialogView is added here. mainView and alertView get their listeners now but are added
     * later from onClick.
     */
    public void setupViews() {
        Button closeButton = (Button)dialogView.findViewById(R.id.button_close);
        Button helpButton = (Button)dialogView.findViewById(R.id.button_help);
        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        windowManager.addView(dialogView, layoutParams);

        closeButton = (Button)mainView.findViewById(R.id.button_close_main);
        Button resetPasswordButton = (Button)mainView.findViewById(R.id.button_reset_password);
        closeButton.setOnClickListener(this);
        resetPasswordButton.setOnClickListener(this);

        Button yesButton = (Button)alertView.findViewById(R.id.button_alert_yes);
        Button noButton = (Button)alertView.findViewById(R.id.button_alert_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String password;
        // Looked up on every click because the result icon lives in mainView, whichever view was
        // tapped.
        ImageView passwordResult = (ImageView)mainView.findViewById(R.id.password_result);
        switch (v.getId()) {
            case R.id.button_close:
                intent = new Intent(this, AnransomService.class);
                // Stopping the service runs onDestroy, which removes any overlays still attached.
                stopService(intent);
                return;
            case R.id.button_help:
                bindSteps();
                // The main view is added before the dialog is removed, so the screen is never left
                // uncovered between the two calls.
                windowManager.addView(mainView, layoutParams);
                windowManager.removeView(dialogView);
                return;
            case R.id.button_close_main:
                intent = new Intent(this, AnransomService.class);
                stopService(intent);
                return;
            case R.id.button_reset_password:
                passwordResult.setVisibility(View.GONE);
                windowManager.addView(alertView, layoutParams);
                return;
            case R.id.button_alert_yes:
                passwordResult.setVisibility(View.VISIBLE);
                EditText passwordEdit = (EditText)mainView.findViewById(R.id.password_editview);
                password = passwordEdit.getText().toString();
                // Passwords shorter than 4 characters are rejected without calling resetPassword.
                if (!password.equals("") && password.length() >= 4) {
                    DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);
                    // Flag 0 requests no extra reset options. A false return falls through to the
                    // fail icon.
                    if (devicePolicyManager.resetPassword(password, 0)) {
                        mPassword = password;
                        passwordResult.setImageResource(R.drawable.anransom_success_icon);
                        windowManager.removeView(alertView);
                        return;
                    }
                }

                // Reached for a too-short password or a refused reset. The alert closes either
                // way.
                passwordResult.setImageResource(R.drawable.anransom_fail_icon);
                windowManager.removeView(alertView);
                return;
            case R.id.button_alert_no:
                windowManager.removeView(alertView);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // On O and later the service is started with startForegroundService, so it must call
        // startForeground soon after starting.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(1, NotificationChannels.foreground(this));
        }

        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);

        // Inflated with no parent because each view is attached as a standalone window.
        dialogView = LayoutInflater.from(this).inflate(R.layout.window_anransom_dialog, null);
        alertView = LayoutInflater.from(this).inflate(R.layout.window_anransom_alert, null);
        mainView = LayoutInflater.from(this).inflate(R.layout.window_anransom_main, null);

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Full-screen overlay drawn above other windows (from Android 8 only the overlay type is allowed)
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = 1;
        // These flags let the overlay cover the whole screen, including the status bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each removal is wrapped separately because any view may not be attached at this point.
        // removeView throws for an unattached view, and one failure must not skip the others.
        try {
            windowManager.removeView(mainView);
        } catch (Exception ex) {
        }
        try {
            windowManager.removeView(dialogView);
        } catch (Exception ex) {
        }
        try {
            windowManager.removeView(alertView);
        } catch (Exception ex) {
        }
    }
}
