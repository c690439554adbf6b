package com.elmeza.cleaner.security.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.scan.TestFiles;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanVirusActivityTest {

    private Context context;

    @Before
    public void offline() {
        context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    /** Lets the scan thread and the screen's ticks run until the screen starts the next one. */
    public static Intent runUntilNextActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void scanWithAnInfectedAppEndsOnDangerListingIt() throws Exception {
        TestFiles.installApp("com.test.clean", "Clean App", "plain bytes");
        TestFiles.installApp("com.test.eicar", "Eicar App", TestFiles.EICAR);

        ScanVirusActivity scan = Robolectric.buildActivity(ScanVirusActivity.class).setup().get();
        Intent next = runUntilNextActivity(scan);

        assertNotNull(next);
        assertEquals(DangerActivity.class.getName(), next.getComponent().getClassName());
        List<AppInfo> black = SecurityDatabase.getInstance().appRecordTable.queryByType("black");
        assertEquals(1, black.size());
        assertEquals("com.test.eicar", black.get(0).packageName);

        DangerActivity danger = Robolectric.buildActivity(DangerActivity.class, next).setup().get();
        ListView list = danger.findViewById(R.id.listview_dangers);
        assertEquals(1, list.getAdapter().getCount());
        TextView label = list.getAdapter().getView(0, null, list).findViewById(R.id.item_danger_label);
        assertEquals("Eicar App", label.getText().toString());
    }

    @Test
    public void scanWithoutThreatsEndsOnSafe() throws Exception {
        TestFiles.installApp("com.test.clean", "Clean App", "plain bytes");

        ScanVirusActivity scan = Robolectric.buildActivity(ScanVirusActivity.class).setup().get();
        Intent next = runUntilNextActivity(scan);

        assertNotNull(next);
        assertEquals(SafeActivity.class.getName(), next.getComponent().getClassName());
        // the home screen reads these
        assertFalse(PreferenceUtil.gettPreferences(context, "SETTING_IS_FIRST_SCAN", true));
        assertEquals("[]", PreferenceUtil.gettPreferences(context, "SUSPICIOUS LIST", (String) null));
        assertEquals(0, SecurityDatabase.getInstance().appRecordTable.countByType("black"));
        assertEquals("white", SecurityDatabase.getInstance().appRecordTable.queryByType("white").get(0).scanResult);
    }

    private static boolean scanThreadRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ScanVirusActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void backEndsTheScanThread() throws Exception {
        ScanVirusActivity scan = Robolectric.buildActivity(ScanVirusActivity.class).setup().get();
        scan.onBackPressed();
        for (int i = 0; i < 100 && scanThreadRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(scanThreadRunning());
    }
}
