/*
 * Posts a notification suggesting a junk-file cleanup whenever its broadcast arrives; tapping it
 * opens MainActivity as if from the launcher.
 */
package com.elmeza.cleaner.security.aisecurity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.main.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT and notification id 0, so each alarm updates
     * the one pending intent and replaces the previous notification instead of stacking a new one.
     */
    public void showNotification(Context context) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The channel id from NotificationChannels is needed on Android O and later, where a
            // notification without a valid channel is not shown.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannels.getChannelId(context));
            try {
                // If setting the bundled icon throws, the application's own icon is used instead.
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
            } catch (Exception e) {
                notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);
            }
            notificationBuilder.setContentTitle("Security Antivirus");
            notificationBuilder.setContentText("There are lots of junk files can be cleaned up, clean it now?");
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
            // The notification is dismissed when tapped; any failure in building or posting it is
            // printed and the notification is skipped.
            notificationBuilder.setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
