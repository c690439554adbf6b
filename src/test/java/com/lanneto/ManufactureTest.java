package com.lanneto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManufactureTest {
    @Test
    public void vendorIsFoundByTheFirstThreeBytes() {
        Manufacture manufacture = Manufacture.getInstance();
        manufacture.init(RuntimeEnvironment.getApplication());

        assertEquals("Apple", manufacture.getManufacture("00:03:93:aa:bb:cc"));
        assertEquals("Apple", manufacture.getManufacture("00-03-93-AA-BB-CC"));
        assertEquals("Cisco", manufacture.getManufacture("00:00:0C:01:02:03"));
        assertEquals(Manufacture.UNKNOWN, manufacture.getManufacture("02:00:00:00:00:00"));
        assertEquals(Manufacture.UNKNOWN, manufacture.getManufacture("00:03"));
        assertEquals(Manufacture.UNKNOWN, manufacture.getManufacture(null));
    }
}
