package com.pelterel.library.applock.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

/** Runs AppLockService's monitor thread check by check, with a chosen app in front. */
public class ServiceDriver {
    public static final String LOCK_ACTION = "com.elmeza.cleaner.security.activity.LockActivity";

    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<AppLockService> controller;

    public ServiceDriver start() {
        controller = Robolectric.buildService(AppLockService.class).create();
        return this;
    }

    /** Usage stats that make pkg the last app used (at 2 s on the test clock). */
    public void inFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(1000).setLastTimeStamp(2000).setLastTimeUsed(2000).build());
    }

    private static Looper monitor() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AppLockerMonitorThread")) {
                return looper;
            }
        }
        throw new IllegalStateException("no monitor thread");
    }

    /** Lets the monitor thread run one 230 ms check. */
    public void tick() {
        shadowOf(monitor()).idleFor(Duration.ofMillis(230));
    }

    /** The lock screen intent the checks started since the last call, or null. */
    public Intent nextLockScreen() {
        Intent found = null, intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (LOCK_ACTION.equals(intent.getAction()) && found == null) {
                found = intent;
            }
        }
        return found;
    }

    /** Hands the commands the app sent to AppLockService to the running instance. */
    public void deliverCommands() {
        Intent command;
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            controller.withIntent(command).startCommand(0, 1);
        }
    }

    public void stop() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AppLockerMonitorThread")) {
                looper.quit();
            }
        }
    }
}
