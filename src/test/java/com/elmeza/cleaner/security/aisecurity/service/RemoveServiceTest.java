package com.elmeza.cleaner.security.aisecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.UninstallDialogActivity;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoveServiceTest {
    private static final long MB = 1024 * 1024;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    private void install(String packageName, int flags, long codeSize, long dataSize, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        stats.dataSize = dataSize;
        stats.cacheSize = cacheSize;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
    }

    private RemoveService run(String action, String packageName) {
        Intent intent = new Intent(app, RemoveService.class);
        intent.putExtra("INTENT_ACTION", action);
        intent.putExtra("INTENT_PACKAGE_NANE", packageName);
        RemoveService service = Robolectric.buildService(RemoveService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void unlockRecordsUserAppSizesThenRemovalShowsTheFreedSize() {
        install("com.example.notes", 0, 20 * MB, 5 * MB, MB);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM, 30 * MB, 0, 0);

        RemoveService service = run("UNLOCK", null);
        // its foreground notification has a channel (Android 8+ refuses one without)
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotificationChannel(channel));

        SecurityDatabase db = SecurityDatabase.getInstance();
        assertEquals(String.valueOf(26 * MB), db.packageSizeTable.getSize("com.example.notes"));
        assertFalse(db.packageSizeTable.exists("com.example.system"));

        // the app is uninstalled: after 5 s without another removal the dialog shows what it freed
        run(Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertFalse(db.packageSizeTable.exists("com.example.notes"));
        assertFalse(PreferenceUtil.gettPreferences(app, RemoveService.RemoveSwitch, true));

        UninstallDialogActivity activity = Robolectric.buildActivity(UninstallDialogActivity.class, dialog)
                .setup().get();
        TextView size = activity.findViewById(R.id.uninstall_size);
        assertEquals("26.0 MB of storage freed", size.getText().toString());
    }

    @Test
    public void batchedRemovalsAddUpAndAnUnrecordedSingleOneShowsNothing() {
        SecurityDatabase db = SecurityDatabase.getInstance();
        // two earlier removals were batched by PackageChangeReceiver while the service waited
        PreferenceUtil.setPreferences(app, RemoveService.RemoveSize, 30 * MB);
        PreferenceUtil.setPreferences(app, RemoveService.RemoveCount, 2);
        db.packageSizeTable.insert("com.example.game", String.valueOf(5 * MB));
        run(Intent.ACTION_PACKAGE_REMOVED, "com.example.game");
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(35 * MB), dialog.getStringExtra(RemoveService.REMOVE_TOTAL_SIZE));
        assertEquals("3", dialog.getStringExtra(RemoveService.REMOVE_TOTAL_COUNT));

        PreferenceUtil.setPreferences(app, RemoveService.RemoveCount, 0);
        run(Intent.ACTION_PACKAGE_REMOVED, "com.example.unknown");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
