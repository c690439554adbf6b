/*
 * Runs a foreground service whose ongoing notification has buttons for a virus scan, a boost, a
 * Wi-Fi screen and a flashlight toggle, plus a tap target that opens MainActivity. onCreate builds
 * the notification through setupNotification, and each button sends a broadcast carrying this
 * instance's random token. guardedReceiver hands accepted broadcasts to a NotificationReceiver,
 * which calls back into the proxy methods here. These either launch an activity or edit the shared
 * remoteViews and builder and re-post under id 20, the id given to startForeground, so each update
 * replaces the visible notification.
 */
package com.elmeza.cleaner.security.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.notification.receiver.NotificationReceiver;
import com.elmeza.cleaner.security.notification.util.FlashLightManager;
import com.elmeza.cleaner.security.notification.util.StatusBarUtil;
import com.elmeza.cleaner.security.scan.activity.ScanVirusActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;

import java.util.UUID;

public class NotificationService extends Service implements NotificationProxy {

    private FlashLightManager flashLightManager;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    private RemoteViews remoteViews;
    private NotificationReceiver notificationReceiver;

    /**
     * Extra name under which each button intent stores the token.
     */
    private static final String EXTRA_TOKEN = "NOTIFICATION_TOKEN";
    /**
     * Generated once per instance; a button broadcast without this exact value is dropped by
     * guardedReceiver.
     */
    private final String token = UUID.randomUUID().toString();

    // Passes on the style change, which the settings screen sends and which only redraws from the
    // stored style, and otherwise only broadcasts that carry this instance's token, which only the
    // notification's own PendingIntents hold.
    private final BroadcastReceiver guardedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the action is checked first, the style change passes without a token; a
            // missing extra reads as null, which token.equals treats as no match.
            if (NOTIFICATION_STYLE_CHANGE.equals(intent.getAction())
                    || token.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                notificationReceiver.onReceive(context, intent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported, so the service has to be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification shows only on a channel that exists.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            // On Android 8 and later a bare notification under id 1 is made the foreground
            // notification before the full one exists; startForeground is called again below with
            // id 20.
            startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.icon_statusbar).build());
        }


        // Created before the receiver is registered, because NotificationLight, NotificationStyle
        // and onDestroy all use it.
        flashLightManager = new FlashLightManager(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The buttons send implicit broadcasts that carry these actions and a token (the settings
        // screen's style change carries none), so they reach this receiver only while it is registered.
        notificationReceiver = new NotificationReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFICATION_LIGHT);
        intentFilter.addAction(NOTIFICATION_WIFI);
        intentFilter.addAction(NOTIFICATION_VIRUS);
        intentFilter.addAction(NOTIFICATION_BOOST);
        intentFilter.addAction(NOTIFICATION_STYLE_CHANGE);
        // Registered only after notificationReceiver is assigned, since guardedReceiver calls it
        // on every accepted broadcast; onDestroy unregisters it.
        registerReceiver(guardedReceiver, intentFilter);
        setupNotification();

        // Builds from the builder and remoteViews prepared by setupNotification; id 20 matches
        // every later notify call.
        notification = notificationBuilder.build();
        startForeground(20, notification);
    }

    private static final String CHANNEL_ID = "notification_bar";

    /**
     * These action strings must stay equal to the literals NotificationReceiver compares, or a
     * broadcast the filter accepts dispatches to nothing.
     */
    public static final String NOTIFICATION_LIGHT = "NOTIFICATION_LIGHT";

    public static final String NOTIFICATION_WIFI = "NOTIFICATION_WIFI";

    public static final String NOTIFICATION_VIRUS = "NOTIFICATION_VIRUS";

    public static final String NOTIFICATION_BOOST = "NOTIFICATION_BOOST";

    public static final String NOTIFICATION_STYLE_CHANGE = "NOTIFICATION_STYLE_CHANGE";

    @Override
    public void NotificationLight() {
        try {
            // Toggles by the manager's current state: turning on calls open before turnOnFlash,
            // turning off calls turnOffFlash then release, and the torch icon is switched to
            // match.
            if (flashLightManager.isFlashOn()) {

                remoteViews.setImageViewResource(R.id.torch, R.drawable.notification_flishlight_closed);
                flashLightManager.turnOffFlash();
                //手电筒响应处
                flashLightManager.release();

            } else {

                //手电筒响应处
                flashLightManager.open();
                remoteViews.setImageViewResource(R.id.torch, R.drawable.notification_flashlight_open);
                flashLightManager.turnOnFlash();

            }

            // Edits go into the shared remoteViews, so the builder gets it again and the
            // notification is rebuilt and re-posted under id 20 for the icon to change.
            notificationBuilder.setContent(remoteViews);
            notification = notificationBuilder.build();
            notificationManager.notify(20, notification);

        } catch (Exception e) {
            //手电筒响应处
            flashLightManager.release();
            // After any failure the manager is released and the icon forced to the closed image,
            // so the notification does not show the flash as on.
            remoteViews.setImageViewResource(R.id.torch, R.drawable.notification_flishlight_closed);
            notificationBuilder.setContent(remoteViews);
            notification = notificationBuilder.build();
            notificationManager.notify(20, notification);
        }
    }

    @Override
    public void NotificationWifi() {

        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service, not an
        // Activity.
        Intent mIntent = new Intent(this, WifiActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        StatusBarUtil.closeStatusBar(NotificationService.this);
    }

    @Override
    public void NotificationVirus() {

        // Same launch pattern as NotificationWifi.
        Intent intent = new Intent(this, ScanVirusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        StatusBarUtil.closeStatusBar(NotificationService.this);
    }

    @Override
    public void NotificationStyle() {

        // The stored style defaults to NOTIFICATION_STYLE_LIGHT; only the exact value
        // NOTIFICATION_STYLE_DARK picks the dark layout, any other string the light one.
        if (PreferenceUtil.gettPreferences(NotificationService.this, "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT").equals("NOTIFICATION_STYLE_DARK")) {
            // A new RemoteViews starts empty, so every click target, text and the torch icon below
            // has to be set again.
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_dark);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        }

        Intent mainIntent = new Intent(NotificationService.this, MainActivity.class);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(NotificationService.this, 0, mainIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.no_index, mainPendingIntent);

        Intent scanIntent = new Intent().setAction(NOTIFICATION_VIRUS).putExtra(EXTRA_TOKEN, token);
        // All four broadcasts share request code 11 yet stay separate PendingIntents because their
        // actions differ; FLAG_UPDATE_CURRENT puts the current token into an existing one.
        PendingIntent scanPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.no_scan, scanPendingIntent);

        Intent boostIntent = new Intent().setAction(NOTIFICATION_BOOST).putExtra(EXTRA_TOKEN, token);
        PendingIntent boostPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.no_boost, boostPendingIntent);

        Intent wifiIntent = new Intent().setAction(NOTIFICATION_WIFI).putExtra(EXTRA_TOKEN, token);
        PendingIntent wifiPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.no_wifi, wifiPendingIntent);

        Intent lightIntent = new Intent().setAction(NOTIFICATION_LIGHT).putExtra(EXTRA_TOKEN, token);
        PendingIntent lightPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, lightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.no_light, lightPendingIntent);

        // Unlike setupNotification, the torch icon follows the live flash state, since the fresh
        // views would otherwise lose the icon NotificationLight set.
        if (flashLightManager.isFlashOn()) {
            remoteViews.setImageViewResource(R.id.torch, R.drawable.notification_flashlight_open);
        } else {
            remoteViews.setImageViewResource(R.id.torch, R.drawable.notification_flishlight_closed);
        }

        remoteViews.setTextViewText(R.id.scan_text, getResources().getString(R.string.scan));
        remoteViews.setTextViewText(R.id.boost_text, getResources().getString(R.string.boost_btn));
        remoteViews.setTextViewText(R.id.torch_text, getResources().getString(R.string.flashlight));

        // The builder keeps its earlier icon, ongoing and ticker settings; only its content view
        // is swapped.
        notificationBuilder.setContent(remoteViews);
        notification = notificationBuilder.build();
        notificationManager.notify(20, notification);
    }


    @Override
    public void NotificationBoost() {

        // Same launch pattern as NotificationWifi.
        Intent mIntent = new Intent(this, BoostActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        StatusBarUtil.closeStatusBar(NotificationService.this);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate; stopForeground(true) also removes the
        // notification.
        unregisterReceiver(guardedReceiver);
        stopForeground(true);
        flashLightManager.release();
    }

    private void setupNotification() {
        try {
            // Uses CHANNEL_ID, the channel onCreate creates on Android 8 and later.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);

            try {
                // If setting this drawable throws, the application's own icon is used.
                notificationBuilder.setSmallIcon(R.drawable.icon_statusbar);
            } catch (Exception e) {
                notificationBuilder.setSmallIcon(getApplicationInfo().icon);
            }

            // Same style choice as NotificationStyle, but the torch icon is not set here, so the
            // layout's own image shows until NotificationLight or NotificationStyle runs.
            if (PreferenceUtil.gettPreferences(NotificationService.this, "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_LIGHT").equals("NOTIFICATION_STYLE_DARK")) {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout_dark);
            } else {
                remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);

            }

            Intent mainIntent = new Intent(NotificationService.this, MainActivity.class);
            PendingIntent mainPendingIntent = PendingIntent.getActivity(NotificationService.this, 0, mainIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.no_index, mainPendingIntent);

            Intent scanIntent = new Intent().setAction(NOTIFICATION_VIRUS).putExtra(EXTRA_TOKEN, token);
            PendingIntent scanPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.no_scan, scanPendingIntent);

            Intent boostIntent = new Intent().setAction(NOTIFICATION_BOOST).putExtra(EXTRA_TOKEN, token);
            PendingIntent boostPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.no_boost, boostPendingIntent);

            Intent wifiIntent = new Intent().setAction(NOTIFICATION_WIFI).putExtra(EXTRA_TOKEN, token);
            PendingIntent wifiPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.no_wifi, wifiPendingIntent);

            Intent lightIntent = new Intent().setAction(NOTIFICATION_LIGHT).putExtra(EXTRA_TOKEN, token);
            PendingIntent lightPendingIntent = PendingIntent.getBroadcast(NotificationService.this, 11, lightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.no_light, lightPendingIntent);

            remoteViews.setTextViewText(R.id.scan_text, getResources().getString(R.string.scan));
            remoteViews.setTextViewText(R.id.boost_text, getResources().getString(R.string.boost_btn));
            remoteViews.setTextViewText(R.id.torch_text, getResources().getString(R.string.flashlight));

            notificationBuilder.setContent(remoteViews);
            // Ongoing and not auto-cancelled, so neither a tap nor a swipe dismisses it.
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setTicker(getResources().getString(R.string.app_name_max));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
