package com.elmeza.cleaner.security.aisecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void md5IsUpperCaseHexOfBytesOrFile() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", PreferenceUtil.getByteMd5("abc".getBytes("UTF-8")));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", PreferenceUtil.getByteMd5(new byte[0]));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample.apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        assertEquals("900150983CD24FB0D6963F7D28E17F72", PreferenceUtil.getFileMd5(file.getPath()));
        assertNull(PreferenceUtil.getFileMd5(file.getPath() + ".missing"));
    }
}
