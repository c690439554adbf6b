package com.pelterel.library.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.service.AppLockService;

/**
 * Starts AppLockService after a boot and when the service asks to be restarted (its onDestroy and
 * onLowMemory), if a password is set and the lock is switched on.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SettingShare settingShare = new SettingShare(context);
        if (!settingShare.getString(SettingShare.passwordKey).equals("")
                && settingShare.getBoolean(SettingShare.swiftKey, true)) {
            Intent service = new Intent();
            service.setClass(context, AppLockService.class);
            context.startService(service);
        }
    }
}
