package com.elmeza.cleaner.security.aisecurity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SecurityDatabaseTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    private static AppInfo scanned(String packageName, String verdict) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.label = packageName;
        info.path = "/data/app/" + packageName + "/base.apk";
        info.scanResult = verdict;
        info.virusName = "black".equals(verdict) ? "Trojan.Test" : null;
        return info;
    }

    /** As ScanService stores a verdict: insert a new package, update a known one. */
    private static void store(SecurityDatabase db, AppInfo info) {
        if (!db.appRecordTable.exists(info.packageName))
            db.appRecordTable.insert(info);
        else
            db.appRecordTable.update(info);
    }

    /** As MainActivity.countUnhandledThreats counts them. */
    private static int unhandledThreats() {
        int cDanger = 0;
        for (AppInfo app : SecurityDatabase.getInstance().appRecordTable.queryByType("black")) {
            if (!SecurityDatabase.getInstance().appRecordTable.isIgnored(app.packageName)) {
                cDanger++;
            }
        }
        return cDanger;
    }

    @Test
    public void storedThreatsCountUntilIgnoredOrRemoved() {
        SecurityDatabase db = SecurityDatabase.getInstance();
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "record.db").getPath(),
                db.database.getPath());

        store(db, scanned("com.bad.one", "black"));
        store(db, scanned("com.bad.two", "black"));
        store(db, scanned("com.good", "white"));
        assertEquals(2, unhandledThreats());
        assertEquals(2, db.appRecordTable.countByType("black"));

        // the user ignores one threat (FsInfoDialog): it stays recorded, but no longer counts
        db.ignoreTable.insert(scanned("com.bad.two", "black"));
        assertTrue(db.appRecordTable.isIgnored("com.bad.two"));
        assertEquals(1, unhandledThreats());
        assertEquals(2, db.appRecordTable.countByType("black"));

        // a rescan that finds the first one clean replaces its verdict instead of adding a row
        store(db, scanned("com.bad.one", "white"));
        assertEquals(0, unhandledThreats());
        assertEquals(1, db.appRecordTable.countByType("black"));

        // the uninstalled package's record goes (PackageChangeReceiver)
        db.appRecordTable.remove("com.bad.two");
        assertFalse(db.appRecordTable.exists("com.bad.two"));
        assertEquals(0, db.appRecordTable.countByType("black"));
    }

    @Test
    public void recordsAndIgnoresSurviveReopening() {
        AppInfo info = scanned("com.bad.kept", "black");
        info.iconBytes = new byte[] { 1, 2, 3 };
        info.listType = 2;
        store(SecurityDatabase.getInstance(), info);
        SecurityDatabase.getInstance().ignoreTable.insert(scanned("com.ignored", "black"));

        SecurityDatabase.Uninit();
        SecurityDatabase db = SecurityDatabase.getInstance(RuntimeEnvironment.getApplication());

        AppInfo back = db.appRecordTable.queryByType("black").get(0);
        assertEquals("com.bad.kept", back.packageName);
        assertEquals("Trojan.Test", back.virusName);
        assertEquals(info.path, back.path);
        assertEquals(2, back.listType);
        assertEquals(3, back.iconBytes.length);
        assertTrue(db.ignoreTable.isIgnored("com.ignored"));
    }

    @Test
    public void fileWithoutPackageIsIgnoredByPath() {
        AppInfo file = new AppInfo();
        file.path = "/sdcard/Download/eicar.com";
        file.scanResult = "black";
        SecurityDatabase db = SecurityDatabase.getInstance();
        db.ignoreTable.insert(file);
        db.ignoreTable.insert(file);

        assertTrue(db.ignoreTable.isIgnored("/sdcard/Download/eicar.com"));
        assertFalse(db.ignoreTable.isIgnored("com.other"));
    }
}
