package com.elmeza.cleaner.security.aisecurity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTablesTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> packages(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getPackageName());
        }
        return names;
    }

    private static AppInfo find(List<AppInfo> apps, String packageName) {
        for (AppInfo app : apps) {
            if (app.getPackageName().equals(packageName)) {
                return app;
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    @Test
    public void paymentAndGameChoicesDefaultToZeroAndARemovedOneIsOfferedAgain() {
        install("com.example.wallet", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        AppManagerUtil util = new AppManagerUtil(RuntimeEnvironment.getApplication());
        util.loadInstalledPackages();
        SecurityDatabase db = SecurityDatabase.getInstance();

        assertEquals("0", find(util.getFavoriteApps(), "com.example.wallet").getStatus());
        assertEquals("0", find(util.getStoredApps(), "com.example.wallet").getGameFlag());
        assertTrue(!packages(util.getStoredApps()).contains("com.example.system"));

        db.paymentTable.insert("com.example.wallet", "1");
        assertEquals(List.of("com.example.wallet"), packages(db.paymentTable.getAll()));
        db.paymentTable.update("com.example.wallet", "0");
        assertTrue(db.paymentTable.contains("com.example.wallet"));
        assertEquals(0, db.paymentTable.getAll().size());
        assertEquals("0", find(util.getFavoriteApps(), "com.example.wallet").getStatus());
    }

    @Test
    public void dailyReloadDropsRemovedAppsButKeepsGamesAndScanRecords() {
        install("com.example.racer", 0);
        install("com.example.gone", 0);
        AppManagerUtil util = new AppManagerUtil(RuntimeEnvironment.getApplication());
        util.loadInstalledPackages();
        SecurityDatabase db = SecurityDatabase.getInstance();
        db.gameTable.insert("com.example.racer", "1");
        db.gameTable.insert("com.example.gone", "1");
        com.elmeza.cleaner.security.aisecurity.struct.AppInfo record = new com.elmeza.cleaner.security.aisecurity.struct.AppInfo();
        record.packageName = "com.example.racer";
        record.scanResult = "white";
        db.appRecordTable.insert(record);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).removePackage("com.example.gone");
        util.refreshAppDatabase();

        assertEquals(List.of("com.example.racer"), packages(db.gameTable.getGames()));
        assertTrue(packages(util.getUserApps()).contains("com.example.racer"));
        assertTrue(!packages(util.getUserApps()).contains("com.example.gone"));
        assertTrue(db.appRecordTable.exists("com.example.racer"));
    }
}
