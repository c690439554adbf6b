package com.elmeza.cleaner.security.ansomware.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlinkCountTest {
    @Test
    public void threeBlinksWithinTheWindowCountOnce() {
        MonitorService service = new MonitorService();
        assertFalse(service.onBlink(0));
        assertFalse(service.onBlink(1000));
        assertTrue(service.onBlink(2000));
        // the count starts again after a trigger
        assertFalse(service.onBlink(2500));
        assertFalse(service.onBlink(3000));
        assertTrue(service.onBlink(3500));
    }

    @Test
    public void blinksOlderThanTheWindowAreForgotten() {
        MonitorService service = new MonitorService();
        assertFalse(service.onBlink(0));
        assertFalse(service.onBlink(1000));
        // the first blink is now out of the window, the second is not
        assertFalse(service.onBlink(MonitorService.BLINK_WINDOW + 1));
        assertTrue(service.onBlink(MonitorService.BLINK_WINDOW + 2));
    }
}
