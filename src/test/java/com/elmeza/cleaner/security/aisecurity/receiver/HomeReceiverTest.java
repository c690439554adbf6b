package com.elmeza.cleaner.security.aisecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elmeza.cleaner.security.aisecurity.service.HomeService;
import com.elmeza.cleaner.security.aisecurity.service.RemoveService;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeReceiverTest {
    private static final long HOUR = 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();

    /** The user unlocks the phone; returns the services the receiver started, in order. */
    private List<String> unlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<String>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName() + " "
                    + (intent.getAction() != null ? intent.getAction() : intent.getStringExtra("INTENT_ACTION")));
        }
        return started;
    }

    @Test
    public void firstUnlockStartsTheThreeJobsAndTheNextOneNothing() {
        List<String> started = unlock();
        assertEquals(3, started.size());
        assertEquals(RemoveService.class.getName() + " UNLOCK", started.get(0));
        assertEquals(HomeService.class.getName() + " null", started.get(1));
        assertEquals(AppManagerService.class.getName() + " APPMANAGER_RE_INIT", started.get(2));

        assertEquals(0, unlock().size());
    }

    @Test
    public void eachJobWaitsOutItsOwnIntervalAndAutoCleanFollowsItsSetting() {
        long now = System.currentTimeMillis();
        PreferenceUtil.setPreferences(app, "PACKAGE_SIZE_TIME", now - HOUR + 60000);
        PreferenceUtil.setPreferences(app, "AUTO_CLEAN", now - 3 * HOUR - 60000);
        PreferenceUtil.setPreferences(app, "APPMANAGER_INIT_TIME", now - 24 * HOUR + 60000);
        List<String> started = unlock();
        assertEquals(1, started.size());
        assertEquals(HomeService.class.getName() + " null", started.get(0));

        PreferenceUtil.setPreferences(app, "SETTING_AUTO_CLEAN_SWITCH", false);
        PreferenceUtil.setPreferences(app, "AUTO_CLEAN", 0L);
        PreferenceUtil.setPreferences(app, "PACKAGE_SIZE_TIME", now - HOUR - 60000);
        PreferenceUtil.setPreferences(app, "APPMANAGER_INIT_TIME", now - 24 * HOUR - 60000);
        started = unlock();
        assertEquals(2, started.size());
        assertEquals(RemoveService.class.getName() + " UNLOCK", started.get(0));
        assertEquals(AppManagerService.class.getName() + " APPMANAGER_RE_INIT", started.get(1));
        assertEquals(0L, PreferenceUtil.gettPreferences(app, "AUTO_CLEAN", 0L));
    }
}
