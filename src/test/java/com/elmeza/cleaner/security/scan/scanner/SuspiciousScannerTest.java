package com.elmeza.cleaner.security.scan.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SuspiciousScannerTest {

    @Test
    public void clipboardTextIsAPrivacyRecordUnlessTheSettingIsOff() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new SuspiciousScanner().scan(context).isEmpty());

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "my password"));
        ArrayList<SuspiciousRecord> records = new SuspiciousScanner().scan(context);
        assertEquals(1, records.size());
        assertEquals("Clipboard Privacy", records.get(0).path);
        assertEquals(1, records.get(0).size);

        PreferenceUtil.setPreferences(context, "SETTING_CLIPBOARD", false);
        assertTrue(new SuspiciousScanner().scan(context).isEmpty());
    }
}
