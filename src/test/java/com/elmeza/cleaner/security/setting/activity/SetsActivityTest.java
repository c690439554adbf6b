package com.elmeza.cleaner.security.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.ListView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.AboutActivity;
import com.elmeza.cleaner.security.aisecurity.receiver.HomeReceiver;
import com.elmeza.cleaner.security.aisecurity.service.HomeService;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.scan.scanner.SuspiciousScanner;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetsActivityTest {

    private Application app;
    private SetsActivity sets;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sets = Robolectric.buildActivity(SetsActivity.class).setup().get();
        list = (ListView) sets.findViewById(R.id.lv_sets_content);
    }

    private void tapRow(int position) {
        list.performItemClick(null, position, position);
    }

    private boolean homeServiceStarted() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (HomeService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void autoCleanOffStopsTheAutoCleanOnUnlock() {
        tapRow(4);
        new HomeReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(homeServiceStarted());

        tapRow(4);
        new HomeReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(homeServiceStarted());
    }

    @Test
    public void clipboardSwitchDecidesWhetherThePrivacyScanReadsTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "my secret text"));
        assertTrue(hasClipboardRecord(new SuspiciousScanner().scan(app)));

        tapRow(11);
        assertFalse(hasClipboardRecord(new SuspiciousScanner().scan(app)));
    }

    private static boolean hasClipboardRecord(List<SuspiciousRecord> records) {
        for (SuspiciousRecord record : records) {
            if ("Clipboard Privacy".equals(record.path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shortcutRowPinsABoostShortcut() {
        tapRow(6);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app.getString(R.string.shortcut_boost), pinned.get(0).getShortLabel().toString());
        assertEquals(BoostActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertEquals(list.getItemAtPosition(6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalRowsOpenTheirScreens() {
        tapRow(13);
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
        tapRow(14);
        assertEquals(LanguageActivity.class.getName(),
                shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
        tapRow(16);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(sets).getNextStartedActivity().getComponent().getClassName());
    }
}
