package com.elmeza.cleaner.security.scan.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elmeza.cleaner.security.scan.TestFiles;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppScannerTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void ignoredAppsAreNeitherScannedNorRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestFiles.installApp("com.test.eicar", "Eicar App", TestFiles.EICAR);
        TestFiles.installApp("com.test.ignored", "Ignored App", TestFiles.EICAR);
        AppInfo ignored = new AppInfo();
        ignored.packageName = "com.test.ignored";
        SecurityDatabase.getInstance().ignoreTable.insert(ignored);

        final int[] local = new int[2];
        AppScanner scanner = new AppScanner(context, context.getPackageManager(), new ScanVirusProxy() {
            public void ScanStart() { }
            public void LocalScanNum(int count) { local[0] = count; }
            public void ScanAppDone() { local[1]++; }
        });

        assertEquals(1, scanner.scan());
        assertEquals(scanner.apps.size(), scanner.appCount);
        assertEquals(scanner.appCount, local[0]);
        assertEquals(local[0], local[1]);
        for (AppInfo app : scanner.apps) {
            assertFalse("com.test.ignored".equals(app.packageName));
        }
        SecurityDatabase db = SecurityDatabase.getInstance();
        assertTrue(db.appRecordTable.exists("com.test.eicar"));
        assertFalse(db.appRecordTable.exists("com.test.ignored"));
        assertEquals(1, db.appRecordTable.countByType("black"));
    }
}
