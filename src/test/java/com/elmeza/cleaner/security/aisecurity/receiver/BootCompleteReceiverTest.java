package com.elmeza.cleaner.security.aisecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.elmeza.cleaner.security.aisecurity.AlarmScheduler;
import com.elmeza.cleaner.security.ansomware.service.MonitorService;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.notification.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @Test
    public void bootArmsTheTwoDayAlarmWhichPostsTheCleanReminder() throws Exception {
        long lastScan = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        app.getSharedPreferences(AlarmScheduler.PREFEREMCE_NAME, 0).edit()
                .putLong(AlarmScheduler.LAST_SCAN_TIME, lastScan).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(lastScan + TWO_DAYS, alarm.getTriggerAtMs());
        assertEquals(TWO_DAYS, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // the monitor decides itself whether it stays; the notification bar is on by default
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(manager).getNotification(0);
        assertNotNull(manager.getNotificationChannel(reminder.getChannelId()));
        assertTrue(shadowOf(reminder).getContentText().toString().contains("junk files"));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void rearmingKeepsOneAlarmCountedFromTheLastScan() {
        AlarmScheduler.setAlarm(app);
        long before = System.currentTimeMillis();
        AlarmScheduler.endScan(app);
        AlarmScheduler.setAlarm(app);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        long trigger = scheduled.get(0).getTriggerAtMs();
        assertTrue(trigger >= before + TWO_DAYS && trigger <= System.currentTimeMillis() + TWO_DAYS);
    }
}
