package com.elmeza.cleaner.security.ansomware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.ansomware.activity.AntiRansomWareActivity;
import com.elmeza.cleaner.security.ansomware.dialog.PinDialog;
import com.elmeza.cleaner.security.ansomware.receiver.AdminReceiver;
import com.elmeza.cleaner.security.ansomware.service.AnransomService;
import com.elmeza.cleaner.security.ansomware.service.MonitorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AntiRansomTest {
    private Application app;
    private DevicePolicyManager dpm;
    private ComponentName admin;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        admin = new ComponentName(app, AdminReceiver.class);
    }

    @Test
    public void switchAsksForAdminThenStartsMonitorAndAsksForPin() {
        ActivityController<AntiRansomWareActivity> controller = Robolectric.buildActivity(AntiRansomWareActivity.class).setup();
        AntiRansomWareActivity activity = controller.get();
        View toggle = activity.findViewById(R.id.ansomware_switch);

        toggle.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // the user accepts in the system screen
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertTrue(AntiRansomWareActivity.isStart(app));
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PinDialog && dialog.isShowing());
        dialog.dismiss();

        toggle.performClick();
        assertFalse(AntiRansomWareActivity.isStart(app));
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(MonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void threeBlinksStartTheLock() {
        PreferenceUtil.setPreferences(app, "ANTI_ANSOMWARE", true);
        Robolectric.buildService(MonitorService.class).create();

        // blinks older than the 6 s window are forgotten
        blink(2);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        blink(2);
        assertNull(startedHelp());
        blink(1);
        assertEquals(AnransomService.class.getName(), startedHelp());
        // the count starts again after a trigger
        blink(2);
        assertNull(startedHelp());
    }

    private void blink(int times) {
        for (int i = 0; i < times; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void monitorStopsWhenFeatureIsOff() {
        MonitorService service = Robolectric.buildService(MonitorService.class).create().get();
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        assertTrue(shadowOf(service).isStoppedBySelf());
        for (int i = 0; i < 3; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        }
        ShadowLooper.idleMainLooper();
        assertNull(startedHelp());
    }

    @Test
    public void lockScreenResetsThePassword() {
        shadowOf(dpm).setActiveAdmin(admin);
        Robolectric.buildService(AnransomService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        assertEquals(1, windows.size());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) windows.get(0).getLayoutParams()).type);

        windows.get(0).findViewById(R.id.button_help).performClick();
        View main = windowManager.getViews().get(0);
        ((EditText) main.findViewById(R.id.password_editview)).setText("4321");
        main.findViewById(R.id.button_reset_password).performClick();
        assertEquals(2, windowManager.getViews().size());
        windowManager.getViews().get(1).findViewById(R.id.button_alert_yes).performClick();

        assertEquals("4321", shadowOf(dpm).getLastSetPassword());
        assertEquals("4321", AnransomService.mPassword);
        assertEquals(View.VISIBLE, main.findViewById(R.id.password_result).getVisibility());
        assertEquals(1, windowManager.getViews().size());
    }

    private String startedHelp() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(AnransomService.class.getName())) {
                return AnransomService.class.getName();
            }
        }
        return null;
    }
}
