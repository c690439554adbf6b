/*
 * Keeps WifiService running while Wi-Fi is connected, but only while the Wi-Fi notification
 * preference is on. A NETWORK_STATE_CHANGED_ACTION carrying a CONNECTED state starts the service,
 * and any other state stops it.
 */
package com.elmeza.cleaner.security.aisecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.wifiscan.service.WifiService;

public class WifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Defaults to false, so nothing happens until the preference is explicitly enabled. Other
        // actions, and intents without network info, are ignored.
        boolean isOpen = PreferenceUtil.gettPreferences(context, "NOTIFICATION_WIFI_IS_OPEN",
                false);
        if (!isOpen) {
            return;
        }
        try {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo netinfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netinfo != null) {
                    boolean isConnect = false;
                    // Only CONNECTED counts; CONNECTING, DISCONNECTING and DISCONNECTED all stop
                    // the service.
                    if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
                        isConnect = true;
                    }
                    Intent serviceWifi = new Intent(context, WifiService.class);
                    if(isConnect) {
                        // On Android O and later a foreground start is used, so WifiService must
                        // call startForeground. Calling stopService on a service that is already
                        // stopped has no effect.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            context.startForegroundService(serviceWifi);
                        }
                        else
                        {
                            context.startService(serviceWifi);
                        }
                    } else {
                        context.stopService(serviceWifi);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
