package com.elmeza.cleaner.security.aisecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.AppShowActivity;
import com.elmeza.cleaner.security.aisecurity.activity.VirusDialogActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.service.RemoveService;
import com.elmeza.cleaner.security.aisecurity.service.ScanService;
import com.elmeza.cleaner.security.aisecurity.service.UploadService;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;
import com.elmeza.cleaner.security.scan.TestFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
    private static final long MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void offline() {
        // the scan stays local (the TAV engine); nothing is sent
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @After
    public void close() {
        UploadService.uploadList.clear();
        SecurityDatabase.Uninit();
    }

    /** A user app as the package manager reports it once installed: APK, signature, sizes. */
    private PackageInfo install(String packageName, String label, String apkContent) throws Exception {
        File apk = TestFiles.writeFile(new File(app.getCacheDir(), packageName + ".apk"), apkContent, 0);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 35;
        info.signatures = new Signature[] { new Signature("30820122300d06092a864886f70d0101") };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.dataDir = new File(app.getCacheDir(), packageName).getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = 20 * MB;
        stats.dataSize = 6 * MB;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        return info;
    }

    /** The system's broadcast; addressed to the receiver, since Robolectric's manifest filters carry no data scheme. */
    private Intent broadcast(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .setClass(app, PackageChangeReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Starts the service; its worker scans while the main looper delivers the package size. */
    private void runScanService(Intent intent) throws Exception {
        ScanService service = Robolectric.buildService(ScanService.class, intent).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(service).getStopSelfId() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void infectedNewAppOpensTheVirusDialog() throws Exception {
        install("com.example.badnotes", "Bad Notes", "apk " + TestFiles.EICAR);
        Intent scan = broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.badnotes");
        assertEquals(ScanService.class.getName(), scan.getComponent().getClassName());
        Intent manager = shadowOf(app).getNextStartedService();
        assertEquals(AppManagerService.APPMANAGER_ADD, manager.getAction());

        runScanService(scan);

        AppInfo record = SecurityDatabase.getInstance().appRecordTable.queryByType("black").get(0);
        assertEquals("com.example.badnotes", record.packageName);
        assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("com.example.badnotes", UploadService.uploadList.get(0).packageName);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusDialogActivity.class.getName(), dialog.getComponent().getClassName());

        VirusDialogActivity activity = Robolectric.buildActivity(VirusDialogActivity.class, dialog).setup().get();
        assertEquals("Bad Notes", ((TextView) activity.findViewById(R.id.text_label)).getText().toString());
        assertEquals(record.virusName, ((TextView) activity.findViewById(R.id.text_virus_name)).getText().toString());
        assertFalse(record.virusName.isEmpty());
    }

    @Test
    public void cleanNewAppIsNotifiedAndShownWithItsDetails() throws Exception {
        PackageInfo info = install("com.example.notes", "Notes", "apk of a clean app");
        runScanService(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes"));

        assertTrue(SecurityDatabase.getInstance().appRecordTable.exists("com.example.notes"));
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification safe = shadowOf(manager).getNotification(2);
        assertNotNull(manager.getNotificationChannel(safe.getChannelId()));
        Intent show = shadowOf(safe.contentIntent).getSavedIntent();
        assertEquals(AppShowActivity.class.getName(), show.getComponent().getClassName());

        // the details screen reads the APK itself
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(info.applicationInfo.sourceDir, info);
        AppShowActivity activity = Robolectric.buildActivity(AppShowActivity.class, show).setup().get();
        assertEquals("Notes", ((TextView) activity.findViewById(R.id.app_show_label)).getText().toString());
        assertEquals("Version 2.1 (35)", ((TextView) activity.findViewById(R.id.app_show_version)).getText().toString());
        assertEquals("com.example.notes", ((TextView) activity.findViewById(R.id.app_show_pname)).getText().toString());
        assertEquals("Storage used： 26.0 MB",
                ((TextView) activity.findViewById(R.id.app_show_info_storage_used)).getText().toString());
    }

    @Test
    public void ignoredNewAppIsNotScannedAndRemovalsWithinAMinuteAreBatched() throws Exception {
        install("com.example.ignored", "Ignored", "apk " + TestFiles.EICAR);
        AppInfo ignored = new AppInfo();
        ignored.packageName = "com.example.ignored";
        SecurityDatabase.getInstance().ignoreTable.insert(ignored);
        runScanService(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.ignored"));
        assertFalse(SecurityDatabase.getInstance().appRecordTable.exists("com.example.ignored"));
        shadowOf(app).clearStartedServices();

        // the first removal starts RemoveService, which waits; the next one within 60 s only adds up
        SecurityDatabase.getInstance().packageSizeTable.insert("com.example.b", String.valueOf(3 * MB));
        Intent remove = broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.a");
        assertEquals(RemoveService.class.getName(), remove.getComponent().getClassName());
        assertEquals(Intent.ACTION_PACKAGE_REMOVED, remove.getStringExtra(PackageChangeReceiver.INTENT_ACTION));
        assertEquals(AppManagerService.APPMANAGER_REMOVE, shadowOf(app).getNextStartedService().getAction());
        PreferenceUtil.setPreferences(app, RemoveService.RemoveTimeA, System.currentTimeMillis());
        PreferenceUtil.setPreferences(app, RemoveService.RemoveSwitch, true);

        assertEquals(AppManagerService.APPMANAGER_REMOVE,
                broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.b").getAction());
        assertEquals(3 * MB, PreferenceUtil.gettPreferences(app, RemoveService.RemoveSize, 0L));
        assertEquals(1, PreferenceUtil.gettPreferences(app, RemoveService.RemoveCount, 0));
        assertFalse(SecurityDatabase.getInstance().packageSizeTable.exists("com.example.b"));
    }
}
