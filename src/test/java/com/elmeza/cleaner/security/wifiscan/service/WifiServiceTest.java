package com.elmeza.cleaner.security.wifiscan.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elmeza.cleaner.security.wifiscan.activity.WifiShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        server = LocalServer.start(config);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void connectedWifiOpensTheSpeedCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setSSID("Loopback");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        WifiService service = Robolectric.buildService(WifiService.class).create().startCommand(0, 1).get();
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        Intent shown = null;
        long end = System.currentTimeMillis() + 30000;
        while (shown == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull("speed test finished", shown);
        assertEquals(WifiShowActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Loopback", shown.getStringExtra("wifiName"));
        assertTrue(shown.getStringExtra("wifiSpeed").endsWith("bps"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
