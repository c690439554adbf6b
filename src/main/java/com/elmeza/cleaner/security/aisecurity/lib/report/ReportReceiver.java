/*
 * Forwards a broadcast's extras to ReportService, which sends or caches the click they describe.
 */
package com.elmeza.cleaner.security.aisecurity.lib.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.util.Logger;

public class ReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("get receiver");
        try {
            // All extras are copied, so the service reads CLICK_PACKAGE_NAME and CLICK_TYPE from
            // this intent. On Android O and later a foreground start is used, and any exception is
            // printed and the broadcast dropped.
            Intent intent1 = new Intent(context, ReportService.class);
            intent1.putExtras(intent.getExtras());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent1);
            } else context.startService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
