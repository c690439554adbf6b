/*
 * Each broadcast checks three throttled jobs, each keyed by a timestamp preference. An UNLOCK pass
 * in RemoveService runs at most hourly, an auto-clean in HomeService runs at most every three
 * hours while its switch is on, and an APPMANAGER_RE_INIT pass in AppManagerService runs at most
 * daily. A stored default of 0 means each job runs on the first broadcast. The timestamp is stored
 * before the service starts, so a failed start still waits out the full interval.
 */
package com.elmeza.cleaner.security.aisecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.service.HomeService;
import com.elmeza.cleaner.security.aisecurity.service.RemoveService;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;

public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 60 * 60 * 1000 = 3,600,000 ms. E.g. a stored time 3,000,000 ms ago skips the job, while
        // one 3,700,000 ms ago runs it and stores now. If the clock moves back, the difference is
        // negative and the job waits until it exceeds the interval again.
        long uplockSizeTime = PreferenceUtil.gettPreferences(context, "PACKAGE_SIZE_TIME", 0L);
        if( System.currentTimeMillis() - uplockSizeTime > 60 * 60 * 1000){
            PreferenceUtil.setPreferences(context, "PACKAGE_SIZE_TIME", System.currentTimeMillis());
            Intent myIntent = new Intent();
            myIntent.setClass(context, RemoveService.class);
            // The action travels under PackageChangeReceiver's INTENT_ACTION key, the same key
            // used for removal requests.
            myIntent.putExtra(PackageChangeReceiver.INTENT_ACTION, "UNLOCK");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(myIntent);
            } else {
                context.startService(myIntent);
            }
        }
        // The switch defaults to true; while it is off, the AUTO_CLEAN timestamp is left
        // untouched.
        boolean isOpenSetting = PreferenceUtil.gettPreferences(context, "SETTING_AUTO_CLEAN_SWITCH",
                true);
        if (isOpenSetting){
            long lastHomeTime = PreferenceUtil.gettPreferences(context, "AUTO_CLEAN", 0L);
            // 3 * 60 * 60 * 1000 = 10,800,000 ms between auto-clean runs.
            if( System.currentTimeMillis() - lastHomeTime > 3 * 60 * 60 * 1000){
                PreferenceUtil.setPreferences(context, "AUTO_CLEAN", System.currentTimeMillis());
                Intent myIntent = new Intent();
                myIntent.setClass(context, HomeService.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    context.startForegroundService(myIntent);
                } else {
                    context.startService(myIntent);
                }
            }
        }
        long initAppMangerTime = PreferenceUtil.gettPreferences(context, "APPMANAGER_INIT_TIME", 0L);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms between re-initialisations.
        if( System.currentTimeMillis() - initAppMangerTime > 24 * 60 * 60 * 1000){
            PreferenceUtil.setPreferences(context, "APPMANAGER_INIT_TIME", System.currentTimeMillis());
            Intent myIntent = new Intent();
            myIntent.setClass(context, AppManagerService.class);
            myIntent.setAction("APPMANAGER_RE_INIT");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(myIntent);
            } else {
                context.startService(myIntent);
            }
        }
    }
}
