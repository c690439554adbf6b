package com.elmeza.cleaner.security.notification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.scan.activity.ScanVirusActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private Application app;
    private NotificationManager notificationManager;
    private CameraManager cameraManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
    }

    private void addCamera(String id, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameraManager).addCamera(id, characteristics);
    }

    /** The posted notification's content, inflated the way the status bar does it. */
    private View shownContent() {
        Notification notification = shadowOf(notificationManager).getNotification(20);
        ViewGroup parent = new FrameLayout(app);
        return notification.contentView.apply(app, parent);
    }

    private void tap(int buttonId) {
        View button = shownContent().findViewById(buttonId);
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int torchIcon() {
        ImageView torch = (ImageView) shownContent().findViewById(R.id.torch);
        return shadowOf(torch.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ongoingNotificationWithButtonsAndTheLightTogglesTheTorch() {
        addCamera("0", false);
        addCamera("1", true);
        Robolectric.buildService(NotificationService.class).create();

        Notification notification = shadowOf(notificationManager).getNotification(20);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        View content = shownContent();
        for (int id : new int[]{R.id.no_index, R.id.no_scan, R.id.no_boost, R.id.no_wifi, R.id.no_light}) {
            assertTrue(content.findViewById(id).hasOnClickListeners());
        }

        tap(R.id.no_light);
        assertTrue(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals(R.drawable.notification_flashlight_open, torchIcon());

        tap(R.id.no_light);
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
        assertEquals(R.drawable.notification_flishlight_closed, torchIcon());
    }

    @Test
    public void withoutAFlashUnitTheLightStaysOff() {
        addCamera("0", false);
        Robolectric.buildService(NotificationService.class).create();

        tap(R.id.no_light);
        assertEquals(R.drawable.notification_flishlight_closed, torchIcon());
        tap(R.id.no_light);
        assertEquals(R.drawable.notification_flishlight_closed, torchIcon());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Robolectric.buildService(NotificationService.class).create();

        tap(R.id.no_wifi);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WifiActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        tap(R.id.no_scan);
        assertEquals(ScanVirusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.no_boost);
        assertEquals(BoostActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void styleChangeRedrawsInTheDarkLayoutAndStopRemovesTheNotification() {
        addCamera("1", true);
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
        tap(R.id.no_light);

        PreferenceUtil.setPreferences(app, "NOTIFICATION_STYLE", "NOTIFICATION_STYLE_DARK");
        app.sendBroadcast(new Intent(NotificationService.NOTIFICATION_STYLE_CHANGE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.layout.notification_layout_dark,
                shadowOf(notificationManager).getNotification(20).contentView.getLayoutId());
        assertEquals(R.drawable.notification_flashlight_open, torchIcon());

        controller.destroy();
        assertNull(shadowOf(notificationManager).getNotification(20));
        assertFalse(shadowOf(cameraManager).getTorchMode("1"));
    }
}
