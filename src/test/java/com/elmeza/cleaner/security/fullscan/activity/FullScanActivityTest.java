package com.elmeza.cleaner.security.fullscan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.scan.TestFiles;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullScanActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void fullScanFindsAnEicarFileAndDeletesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File storage = Environment.getExternalStorageDirectory();
        File eicar = TestFiles.writeFile(new File(storage, "Download/eicar.com"), TestFiles.EICAR, 0);
        File plain = TestFiles.writeFile(new File(storage, "Download/notes.txt"), "nothing", 0);

        FullScanActivity scan = Robolectric.buildActivity(FullScanActivity.class).setup().get();
        View results = scan.findViewById(R.id.frame_fs);
        for (int i = 0; i < 3000 && results.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, results.getVisibility());

        // threats first: the infected file; then the protection that is off (safe browsing)
        ExpandableListView list = scan.findViewById(R.id.listview_full_scan);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        View row = adapter.getChildView(0, 0, true, null, list);
        assertEquals("eicar.com", ((TextView) row.findViewById(R.id.fs_child_name)).getText().toString());

        // its info dialog deletes the file
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fs_dialog_button1).performClick();
        assertFalse(eicar.exists());
        assertTrue(plain.exists());
        assertEquals(1, adapter.getGroupCount());

        // resolving the rest turns safe browsing on and leaves nothing: the safe screen follows
        scan.findViewById(R.id.button_full_scan).performClick();
        assertTrue(PreferenceUtil.gettPreferences(context, "SAFE_BROWSING", false));
        Intent next = shadowOf(scan).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(FullScanSafeActivity.class.getName())) {
            next = shadowOf(scan).getNextStartedActivity();
        }
        assertNotNull(next);
        assertNotNull(Robolectric.buildActivity(FullScanSafeActivity.class, next).setup().get());
    }
}
