package com.elmeza.cleaner.security.gameboost.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.gameboost.activity.GameBoostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameBoostServiceTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void boostRunsTheBoostExecutableAndTheScreenShowsTheGain() throws InterruptedException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 8L << 20;
        memory.totalMem = 64L << 20;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);

        GameBoostActivity screen = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        TextView hint = screen.findViewById(R.id.add_games_in_boost_by);
        assertEquals(screen.getString(R.string.gb_boosting), hint.getText().toString());

        // The service reports the memory before its boost runs while it starts, and after them at the end.
        GameBoostService service = Robolectric.buildService(GameBoostService.class).create().get();
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        memory.availMem = 10L << 20;
        shadowOf(am).setMemoryInfo(memory);
        service.boostThread.join(30000);
        shadowOf(Looper.getMainLooper()).idle();
        // 31 + 70 * (10 - 8) / 8
        assertEquals(String.format(screen.getString(R.string.gb_boosted_by), "48%"), hint.getText().toString());
    }
}
