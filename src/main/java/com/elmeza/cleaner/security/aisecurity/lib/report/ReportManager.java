package com.elmeza.cleaner.security.aisecurity.lib.report;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

/**
 * Reports app launches. Each report is a broadcast to ReportReceiver, which hands it to
 * ReportService. The receiver is registered on the application context by getInstance and
 * removed by unRegisterGameReceiver; the next getInstance registers it again.
 */
public class ReportManager {

    public static final String ACTION_REPORT_CLICK = "com.elmeza.cleaner.security.ACTION_REPORT_CLICK";

    private static ReportManager instance = null;
    private static ReportReceiver receiver = null;

    private Context context;

    private ReportManager(Context context) {
        this.context = context;
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context.getApplicationContext());
        }
        if (receiver == null) {
            receiver = new ReportReceiver();
            instance.context.registerReceiver(receiver, new IntentFilter(ACTION_REPORT_CLICK));
        }
        return instance;
    }

    public static synchronized void unRegisterGameReceiver(Context context) {
        if (receiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
    }

    /**
     * type "0" is a launch from the user's games, "1" from the hot game list.
     */
    public void reportGameLaunch(String type, String packageName) {
        report(type, packageName);
    }

    public void report(String type, String packageName) {
        Logger.d("report", type + " " + packageName);
        Intent intent = new Intent(ACTION_REPORT_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(ReportService.CLICK_PACKAGE_NAME, packageName);
        intent.putExtra(ReportService.CLICK_TYPE, type);
        context.sendBroadcast(intent);
    }
}
