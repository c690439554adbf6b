package com.elmeza.cleaner.security.wifiscan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedTesterTest {
    @Test
    public void speedIsShownInKbpsOrMbps() {
        assertEquals("640.00 Kbps", SpeedTester.makeSpeed(640));
        assertEquals("999.50 Kbps", SpeedTester.makeSpeed(999.5));
        assertEquals("20.00 Mbps", SpeedTester.makeSpeed(2560));
        // the sampler reports -1 when it has no sample
        assertEquals("0Kbps", SpeedTester.makeSpeed(-1));
    }
}
