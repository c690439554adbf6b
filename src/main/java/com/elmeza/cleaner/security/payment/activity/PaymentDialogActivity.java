/*
 * Shows a short progress dialog before opening a payment app. It reads the target package from its
 * launch extras, starts ScanService with that package, reports an event and plays an 800 ms slide
 * on the progress bar. When the slide ends it launches the package, if one was given, and closes
 * itself, so the scan service is always started before the app opens.
 */
package com.elmeza.cleaner.security.payment.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.payment.service.ScanService;

public class PaymentDialogActivity extends BaseActivity {
    /**
     * Extra key under which callers such as PaymentInAdapter pass the package name to open.
     */
    public static final String PAYMENT_PACKAGE_LAUNCH = "PAYMENT_PACKAGE_LAUNCH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove top title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_dialog);
        Bundle data = getIntent().getExtras();

        String packageName = data.getString(PAYMENT_PACKAGE_LAUNCH);
        // Final copy so the anonymous animation listener can read the package name.
        final String finalPackageName = packageName;

        Intent in = new Intent();
        in.setClass(this, ScanService.class);
        in.putExtra("PAYMENT_PACKAGE_SERVICE",packageName);
        // From Android O onward, startForegroundService is the call for starting a service that
        // must run in the foreground, so the call is chosen by SDK level.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
          startForegroundService(in);
        else
          startService(in);

        // Report statistical item
        ReportManager manager = ReportManager.getInstance(this);
        manager.report("2",packageName);

        // Add animation
        final ImageView animationBar = (ImageView) findViewById(R.id.payment_progress);
        // Moves the bar from one of its own widths to the left into its resting place, with no
        // vertical movement.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnim.setDuration(800);
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationBar.clearAnimation();
                // after animation end, launch specified package
                if (!TextUtils.isEmpty(finalPackageName)) {
                    PreferenceUtil.launchApp(PaymentDialogActivity.this, finalPackageName);
                }
                PaymentDialogActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationBar.startAnimation(translateAnim);

    }
}
