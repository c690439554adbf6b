package com.pelterel.library.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceDriver service = new ServiceDriver();

    @After
    public void tearDown() {
        service.stop();
    }

    private String lockedPackage() {
        Intent intent = service.nextLockScreen();
        return intent == null ? null : intent.getStringExtra("ACTION_DATA_KEY");
    }

    @Test
    public void unlockedAppStaysOpenUntilTheScreenGoesOff() {
        new LockAppShare(app).putBoolean("com.example.chat", true);
        service.inFront("com.example.chat");
        service.start().tick();
        assertEquals("com.example.chat", lockedPackage());

        new LockAppShare(app).sendAppAction("com.example.chat");
        service.deliverCommands();
        service.tick();
        assertNull(lockedPackage());

        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        service.tick();
        shadowOf(pm).setIsInteractive(true);
        service.tick();
        assertEquals("com.example.chat", lockedPackage());
    }

    @Test
    public void runningServiceLearnsNewlyLockedAppsAndTheOnOffSwitch() {
        service.inFront("com.example.mail");
        service.start().tick();
        assertNull(lockedPackage());

        new LockAppShare(app).lockApps(new String[]{"com.example.mail"});
        service.deliverCommands();
        service.tick();
        assertEquals("com.example.mail", lockedPackage());

        new SettingShare(app).sendSettingAction(4, false);
        service.deliverCommands();
        service.tick();
        assertNull(lockedPackage());
    }

    @Test
    public void bootStartsTheLockServiceWhenAppLockIsSetUp() {
        new SettingShare(app).putString(SettingShare.passwordKey, "1234");
        new LockAppShare(app).putBoolean("com.example.chat", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(AppLockService.class.getName()));
        assertNotNull(started);

        service.inFront("com.example.chat");
        service.start().tick();
        assertEquals("com.example.chat", lockedPackage());
    }
}
