package com.pelterel.library.applock.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access, which AppLockService needs to see the app in front (API 21 and up).
 */
public class SettingUtil {

    /**
     * How often and how many times the grant is checked after the settings screen is opened.
     */
    private static final long checkIntervalMs = 1000;
    private static final int checkTimes = 60;

    private Context context;

    public SettingUtil(Context context) {
        this.context = context;
    }

    public boolean isPermitted() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the system's usage-access screen, then brings returnTo back once access is granted.
     */
    public void requestPermission(final Class<?> returnTo) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            private int times = 0;

            @Override
            public void run() {
                if (isPermitted()) {
                    Intent back = new Intent(context, returnTo);
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(back);
                } else if (++times < checkTimes) {
                    handler.postDelayed(this, checkIntervalMs);
                }
            }
        }, checkIntervalMs);
    }
}
