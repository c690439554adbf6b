/*
 * On each broadcast it receives, starts MonitorService and, unless the user has turned it off,
 * NotificationService. The repeating alarm is scheduled only for ACTION_BOOT_COMPLETED. Foreground
 * starts are used on Android O and later, so those services must call startForeground.
 */
package com.elmeza.cleaner.security.aisecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.AlarmScheduler;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.ansomware.service.MonitorService;
import com.elmeza.cleaner.security.notification.service.NotificationService;
import com.pelterel.library.applock.helper.DebugLog;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service;
        DebugLog.log("---------------", "---------------"+intent.getAction());
        // Any other action reaching this receiver starts the services but does not reschedule the
        // alarm.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmScheduler.setAlarm(context);
        }

        // MonitorService is started regardless of any preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service = new Intent(context, MonitorService.class);
            context.startForegroundService(service);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, MonitorService.class));
        } else {
            service = new Intent(context, MonitorService.class);
            context.startForegroundService(service);
        }

        // Defaults to true, so NotificationService is started unless the preference has been
        // explicitly set to false.
        boolean isOpen = PreferenceUtil.gettPreferences(context, "NOTIFICATION_IS_OPEN",
                true);
        if (isOpen)
        {
            Intent serviceNotify = new Intent(context, NotificationService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(serviceNotify);
            }
            else
            {
                context.startService(serviceNotify);
            }
        }
    }
}
