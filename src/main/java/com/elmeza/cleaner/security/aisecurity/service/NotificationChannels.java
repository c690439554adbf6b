package com.elmeza.cleaner.security.aisecurity.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elmeza.cleaner.security.R;

/**
 * The notification channel of the background services and receivers: from Android 8 a
 * notification without a channel is not shown, and a foreground service must post one.
 */
public class NotificationChannels {

	public static final String CHANNEL_ID = "security_background";

	/**
	 * Creates the channel if needed (from Android 8) and returns its id.
	 */
	public static String getChannelId(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		return CHANNEL_ID;
	}

	/**
	 * The notification a service shows while it runs in the foreground.
	 */
	public static Notification foreground(Context context) {
		return new NotificationCompat.Builder(context, getChannelId(context))
				.setSmallIcon(R.drawable.icon_statusbar).build();
	}
}
