package com.elmeza.cleaner.security.aisecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.wifiscan.service.WifiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void wifi(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiServiceFollowsTheConnectionOnlyWhenItsNotificationIsOn() {
        wifi(NetworkInfo.State.CONNECTED);
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceUtil.setPreferences(app, "NOTIFICATION_WIFI_IS_OPEN", true);
        wifi(NetworkInfo.State.CONNECTED);
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        wifi(NetworkInfo.State.CONNECTING);
        assertEquals(WifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
