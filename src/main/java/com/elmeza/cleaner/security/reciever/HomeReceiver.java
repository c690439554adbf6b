/*
 * Starts HomeService on any broadcast, at most once every three hours, and only while the
 * auto-clean setting is on, which defaults to true.
 */
package com.elmeza.cleaner.security.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmeza.cleaner.security.AppConstants;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.service.HomeService;

public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.e("HomeReceiver", "onReceive: action: " + action);

        if (AppUtils.gettPreferences(context, "SETTING_AUTO_CLEAN_SWITCH", true)) {
            long preTime = AppUtils.gettPreferences(context, AppConstants.AUTO_CLEAN, 0L);
            long currentTime = System.currentTimeMillis();
            // 3 * 3600 * 1000 = 10,800,000 ms; with no stored time the default of 0 makes the
            // difference the whole epoch time, so the first broadcast always starts the service.
            if ((currentTime - preTime) > 3 * 3600 * 1000) {
                // The time is saved before the service starts, so the window is measured from each
                // start rather than from when cleaning finishes.
                AppUtils.setPreferences(context, AppConstants.AUTO_CLEAN, System.currentTimeMillis());
                Intent i = new Intent();
                i.setClass(context, HomeService.class);
                context.startService(i);
                Log.e("HomeReceiver", "start service");
            }
        }

    }
}
