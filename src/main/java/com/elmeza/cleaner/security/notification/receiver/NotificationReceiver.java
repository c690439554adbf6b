/*
 * Dispatches a broadcast to the NotificationProxy method whose action string it matches, and
 * ignores any other action. NotificationService wraps it in a receiver that checks a token before
 * onReceive runs.
 */
package com.elmeza.cleaner.security.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmeza.cleaner.security.notification.service.NotificationProxy;

public class NotificationReceiver extends BroadcastReceiver {

    private NotificationProxy notificationProxy;

    public NotificationReceiver(NotificationProxy notificationProxy) {
        this.notificationProxy = notificationProxy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action throws here and, like any failure inside a proxy method, is caught and
        // only printed, so the broadcast is dropped.
        try {
            if (intent.getAction().equals("NOTIFICATION_LIGHT")) {
                notificationProxy.NotificationLight();
            } else if (intent.getAction().equals("NOTIFICATION_WIFI")) {
                notificationProxy.NotificationWifi();
            } else if (intent.getAction().equals("NOTIFICATION_STYLE_CHANGE")) {
                notificationProxy.NotificationStyle();
            } else if (intent.getAction().equals("NOTIFICATION_VIRUS")) {
                notificationProxy.NotificationVirus();
            } else if (intent.getAction().equals("NOTIFICATION_BOOST")) {
                notificationProxy.NotificationBoost();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
