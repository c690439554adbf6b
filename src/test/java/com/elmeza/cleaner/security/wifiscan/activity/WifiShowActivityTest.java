package com.elmeza.cleaner.security.wifiscan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiShowActivityTest {
    @Test
    public void showsNameAndSpeedAndOpensTheFullCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiShowActivity.class)
                .putExtra("wifiName", "Loopback").putExtra("wifiSpeed", "640.00 Kbps");
        WifiShowActivity activity = Robolectric.buildActivity(WifiShowActivity.class, intent).setup().get();

        assertEquals("Loopback", ((TextView) activity.findViewById(R.id.wifi_show_name)).getText().toString());
        assertEquals("640.00 Kbps", ((TextView) activity.findViewById(R.id.wifi_show_speed)).getText().toString());
        activity.findViewById(R.id.wifi_show_more).performClick();
        assertEquals(WifiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
