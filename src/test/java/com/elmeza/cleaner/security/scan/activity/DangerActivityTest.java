package com.elmeza.cleaner.security.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.scan.TestFiles;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.scan.struct.SuspiciousRecord;
import com.elmeza.cleaner.security.scan.utils.RecordJsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DangerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    private AppInfo recordBlack(String packageName, String label) throws Exception {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.label = label;
        info.path = TestFiles.writeFile(new File(context.getCacheDir(), packageName + ".apk"), "x", 0).getPath();
        info.scanResult = "black";
        info.virusName = "Trojan.Test";
        SecurityDatabase.getInstance().appRecordTable.insert(info);
        return info;
    }

    @Test
    public void ignoreMovesTheAppToTheIgnoreListAndBack() throws Exception {
        recordBlack("com.test.one", "One");
        recordBlack("com.test.two", "Two");
        DangerActivity danger = Robolectric.buildActivity(DangerActivity.class).setup().get();
        ListView list = danger.findViewById(R.id.listview_dangers);
        TextView issues = danger.findViewById(R.id.text_issue_cout);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(String.format(danger.getString(R.string.antivirus_risks), "2"), issues.getText().toString());

        // ignore the second row, then confirm
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_danger_ignore).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.danger_ignore_positive).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(String.format(danger.getString(R.string.antivirus_risks), "1"), issues.getText().toString());
        SecurityDatabase db = SecurityDatabase.getInstance();
        assertTrue(db.ignoreTable.isIgnored("com.test.two"));
        assertFalse(db.appRecordTable.exists("com.test.two"));

        // the ignore list shows it; removing it there records the app again
        IgnorelistActivity ignore = Robolectric.buildActivity(IgnorelistActivity.class).setup().get();
        ListView ignored = ignore.findViewById(R.id.listview_ignore);
        assertEquals(1, ignored.getAdapter().getCount());
        android.view.View row = ignored.getAdapter().getView(0, null, ignored);
        assertEquals("Two", ((TextView) row.findViewById(R.id.text_label)).getText().toString());
        row.findViewById(R.id.image_delete).performClick();

        assertEquals(0, ignored.getAdapter().getCount());
        assertFalse(db.ignoreTable.isIgnored("com.test.two"));
        assertEquals(2, db.appRecordTable.countByType("black"));
    }

    @Test
    public void recordWhoseApkIsGoneIsDroppedAndNotCounted() throws Exception {
        recordBlack("com.test.kept", "Kept");
        new File(recordBlack("com.test.gone", "Gone").path).delete();

        DangerActivity danger = Robolectric.buildActivity(DangerActivity.class).setup().get();
        ListView list = danger.findViewById(R.id.listview_dangers);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(SecurityDatabase.getInstance().appRecordTable.exists("com.test.gone"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(String.format(main.getString(R.string.antivirus_risks), "1"),
                ((TextView) main.findViewById(R.id.text_state_description)).getText().toString());
    }

    @Test
    public void junkOverTwoGigabytesKeepsItsSize() {
        long junk = 3L * 1024 * 1024 * 1024;
        ArrayList<SuspiciousRecord> records = new ArrayList<SuspiciousRecord>();
        records.add(new SuspiciousRecord("Junk Files", junk, context.getString(R.string.antivirus_suspicious_junk)));
        PreferenceUtil.setPreferences(context, "SUSPICIOUS LIST", RecordJsonUtil.SuspiciousRecordToString(records));

        DangerActivity danger = Robolectric.buildActivity(DangerActivity.class).setup().get();
        ListView list = danger.findViewById(R.id.listview_suspicious);
        TextView info = list.getAdapter().getView(0, null, list).findViewById(R.id.text_info);
        assertTrue(info.getText().toString().startsWith(SizeFormatter.makeSizeToString(junk)));
    }
}
