package com.elmeza.cleaner.security.aisecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RateServiceTest {

    @Test
    public void storeInFrontShowsTheRatePromptThenTheServiceStops() throws Exception {
        ServiceController<RateService> controller = Robolectric.buildService(RateService.class).create();
        RateService service = controller.get();
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        ActivityManager.RunningTaskInfo store = new ActivityManager.RunningTaskInfo();
        store.topActivity = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(store));

        controller.startCommand(0, 1);
        // the poller looks every 2 s
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(ShadowDialog.getShownDialogs().contains(dialog));
        assertEquals(service.getString(R.string.rate_view_googleplay),
                ((TextView) dialog.findViewById(R.id.rate_dialog_text)).getText().toString());

        // the hint jumps three times, then the prompt goes away and the service stops itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
