package com.pelterel.library.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private static final String LOCK_ACTION = "com.elmeza.cleaner.security.activity.LockActivity";
    private Application app;
    private ServiceController<AppLockService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AppLockerMonitorThread")) {
                looper.quit();
            }
        }
    }

    /** Usage stats that make pkg the last app used (at 2 s on the test clock). */
    private void inFront(String pkg) {
        long now = 2000;
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Lets the monitor thread run one 230 ms check. */
    private void tick() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("AppLockerMonitorThread")) {
                shadowOf(looper).idleFor(Duration.ofMillis(230));
            }
        }
    }

    private String nextLockedPackage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(LOCK_ACTION, intent.getAction());
        String pkg = intent.getStringExtra("ACTION_DATA_KEY");
        while (shadowOf(app).getNextStartedActivity() != null) {
            // one check may have run more than once: drop the repeats
        }
        return pkg;
    }

    @Test
    public void unlockedAppStaysOpenUntilTheScreenGoesOff() {
        new LockAppShare(app).putBoolean("com.example.chat", true);
        inFront("com.example.chat");
        controller = Robolectric.buildService(AppLockService.class).create();
        tick();
        assertEquals("com.example.chat", nextLockedPackage());

        Intent unlock = new Intent(app, AppLockService.class);
        unlock.putExtra("ACTION_KEY", 3);
        unlock.putExtra("ACTION_DATA_KEY", "com.example.chat");
        controller.withIntent(unlock).startCommand(0, 1);
        tick();
        assertNull(nextLockedPackage());

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        tick();
        shadowOf(pm).setIsInteractive(true);
        tick();
        assertEquals("com.example.chat", nextLockedPackage());
    }

    /** Forwards the commands the app sent to the service to the running instance. */
    private void deliverCommands() {
        Intent command;
        while ((command = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(command).startCommand(0, 1);
        }
    }

    @Test
    public void runningServiceLearnsNewlyLockedAppsAndTheOnOffSwitch() {
        inFront("com.example.mail");
        controller = Robolectric.buildService(AppLockService.class).create();
        tick();
        assertNull(nextLockedPackage());

        new LockAppShare(app).lockApps(new String[]{"com.example.mail"});
        deliverCommands();
        tick();
        assertEquals("com.example.mail", nextLockedPackage());

        new SettingShare(app).sendSettingAction(4, false);
        deliverCommands();
        tick();
        assertNull(nextLockedPackage());
    }
}
