/*
 * Turns any broadcast it receives into a notification that opens MainActivity with a
 * launcher-style intent; each new broadcast replaces the previous notification because the id is
 * always 0.
 */
package com.elmeza.cleaner.security.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

	public void showNotification(Context context) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// The MAIN action and LAUNCHER category make the intent match a launch from the home
		// screen, and NEW_TASK lets it start in its own task.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an existing matching
		// PendingIntent instead of creating a second one.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Security Antivirus")
            .setContentText("There are lots of junk files can be cleaned up, clean it now?");
		notificationBuilder.setContentIntent(intent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Auto-cancel removes the notification once it is tapped.
        notificationBuilder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notificationBuilder.build());
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        showNotification(context);

	}

}
