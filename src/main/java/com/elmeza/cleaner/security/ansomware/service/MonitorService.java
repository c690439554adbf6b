package com.elmeza.cleaner.security.ansomware.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.ansomware.activity.AntiRansomWareActivity;

import java.util.LinkedList;

/**
 * Runs while anti-ransomware is on and counts screen blinks (off, then on by the power button).
 * Three blinks within BLINK_WINDOW start AnransomService, which helps unlock the phone.
 */
public class MonitorService extends Service {
    private static final int BLINK_COUNT = 3;
    private static final long BLINK_WINDOW = 6000;

    private final LinkedList<Long> screenOnTimes = new LinkedList<>();
    private boolean screenOff;
    private boolean registered;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOff = true;
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && screenOff) {
                screenOff = false;
                if (onBlink(SystemClock.elapsedRealtime())) {
                    startHelp();
                }
            }
        }
    };

    /**
     * Records a blink at time now (ms) and tells whether it is the third within BLINK_WINDOW;
     * the count then starts again.
     */
    private boolean onBlink(long now) {
        while (!screenOnTimes.isEmpty() && now - screenOnTimes.getFirst() > BLINK_WINDOW) {
            screenOnTimes.removeFirst();
        }
        screenOnTimes.add(now);
        if (screenOnTimes.size() >= BLINK_COUNT) {
            screenOnTimes.clear();
            return true;
        }
        return false;
    }

    private void startHelp() {
        Intent intent = new Intent(this, AnransomService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from O on, so it goes to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationChannels.foreground(this));
        }
        // BootCompleteReceiver starts it whether or not the feature is on.
        if (!AntiRansomWareActivity.isStart(this)) {
            stopSelf();
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        registered = true;
    }

    @Override
    public void onDestroy() {
        if (registered) {
            unregisterReceiver(screenReceiver);
            registered = false;
        }
        super.onDestroy();
    }
}
