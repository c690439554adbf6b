package com.elmeza.cleaner.security.aisecurity.util;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

    @Test
    public void sizesStepByThousandTwentyFourFromNineHundredNinetyNine() {
        assertEquals("0.0 B", SizeFormatter.makeSizeToString(0));
        assertEquals("999.0 B", SizeFormatter.makeSizeToString(999));
        // 1000 bytes already show as kilobytes
        assertEquals("0.98 KB", SizeFormatter.makeSizeToString(1000));
        assertEquals("1.5 KB", SizeFormatter.makeSizeToString(1536));
        assertEquals("5.0 MB", SizeFormatter.makeSizeToString(5L * 1024 * 1024));
        assertEquals("2.5 GB", SizeFormatter.makeSizeToString(5L * 512 * 1024 * 1024));
        assertEquals("3.0 TB", SizeFormatter.makeSizeToString(3L * 1024 * 1024 * 1024 * 1024));

        Pair<String, String> pair = SizeFormatter.makeSize(1536);
        assertEquals("1.5", pair.first);
        assertEquals("KB", pair.second);
    }
}
