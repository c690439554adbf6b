package com.elmeza.cleaner.security.appmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    static PackageInfo packageInfo(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.lastUpdateTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        return info;
    }

    static void install(String packageName, String label, long codeSize) {
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = codeSize;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addPackage(packageInfo(packageName, label, ApplicationInfo.FLAG_INSTALLED), stats);
    }

    /** Fills the app table as AppManagerService does on APPMANAGER_INIT. */
    public static void initAppTable() {
        Intent init = new Intent(RuntimeEnvironment.getApplication(), AppManagerService.class)
                .setAction(AppManagerService.APPMANAGER_INIT);
        AppManagerService service = Robolectric.buildService(AppManagerService.class, init).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, init));
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
    }

    /** Runs what the main thread has due, frames included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> shownNames(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AppInfo) {
                View row = adapter.getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.am_uninstaller_in_item_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void uninstallerListsUserAppsSortsThemBySizeAndUninstallsTheSelected() {
        install("com.example.big", "Big", 50L << 20);
        install("com.example.small", "Small", 2L << 20);
        initAppTable();

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().visible().get();
        idle();
        ListView list = activity.findViewById(R.id.am_uninstaller_in_lv);
        assertTrue(shownNames(list).containsAll(List.of("Big", "Small")));

        View sizeSort = activity.findViewById(R.id.am_uninstaller_in_sort_size);
        sizeSort.performClick();
        idle();
        List<String> ascending = shownNames(list);
        assertTrue(ascending.indexOf("Small") < ascending.indexOf("Big"));
        sizeSort.performClick();
        idle();
        List<String> descending = shownNames(list);
        assertEquals("Big", descending.get(0));
        assertEquals("Small", descending.get(1));
        View bigRow = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(SizeFormatter.makeSizeToString(50L << 20), ((TextView) bigRow.findViewById(R.id.am_uninstaller_in_item_size)).getText().toString());

        bigRow.findViewById(R.id.am_uninstaller_in_item_selected).performClick();
        activity.findViewById(R.id.am_uninstaller_in_uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.big", uninstall.getDataString());
    }

    @Test
    public void aListedAppWhoseSizeCannotBeReadStaysListedWithoutSize() {
        // A row the package manager knows nothing of (removed while the table was not told).
        SecurityDatabase.getInstance().appDao.addApp(new AppInfo("com.example.gone", "Gone", 0L, "1.0"),
                AppManagerUtil.APPMANAGER_USER_TYPE);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().visible().get();
        idle();
        ListView list = activity.findViewById(R.id.am_uninstaller_in_lv);
        assertTrue(shownNames(list).contains("Gone"));
    }

    @Test
    public void apkTabListsAnApkFromStorageInstallsAndDeletesIt() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/racer.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048]);
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setPackageArchiveInfo(apk.getCanonicalPath(), packageInfo("com.example.racer", "Racer", 0));

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().visible().get();
        ExpandableListView apkList = activity.findViewById(R.id.am_manager_in_glv);
        ExpandableListAdapter groups = awaitApks(apkList, 1);
        View child = groups.getChildView(1, 0, true, null, apkList);
        assertEquals("Racer", ((TextView) child.findViewById(R.id.am_manager_in_child_title)).getText().toString());
        assertEquals(0, groups.getChildrenCount(0));

        View row = (View) child.findViewById(R.id.am_manager_in_child_selected).getParent();
        row.performClick();
        activity.findViewById(R.id.am_manager_in_install).performClick();
        // from Android 7 a file:// address may not be handed to another app
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(2048, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        row.performClick();
        activity.findViewById(R.id.am_manager_in_delete).performClick();
        assertFalse(apk.exists());
        assertEquals(0, apkList.getExpandableListAdapter().getChildrenCount(1));
    }

    /** The APK scan runs on its own threads (one from the view, one from onResume). */
    private static ExpandableListAdapter awaitApks(ExpandableListView list, int notInstalled) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            if (adapter != null && adapter.getChildrenCount(1) == notInstalled) {
                Thread.sleep(200);
                idle();
                return list.getExpandableListAdapter();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("APK list not loaded");
    }
}
