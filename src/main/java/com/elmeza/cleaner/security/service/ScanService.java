/*
 * Scans a newly installed package and reports the verdict. onHandleIntent reads the package name
 * supplied by PackageChangeReceiver and skips ignored packages or runs where real-time protection
 * is off. It builds an AppInfo from PackageManager and runs AiScanner on it. The result is added
 * to or updated in RecordDatabase; a "black" verdict then opens VirusDialogActivity, while any
 * other verdict goes through showScanResult. That method requests the package's storage size
 * through a callback, waits on the shared packageSize field and posts a notification linking to
 * AppShowActivity.
 */
package com.elmeza.cleaner.security.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elmeza.cleaner.security.AiScanner;
import com.elmeza.cleaner.security.AppInfo;
import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.RecordDatabase;
import com.elmeza.cleaner.security.activity.AppShowActivity;
import com.elmeza.cleaner.security.activity.VirusDialogActivity;
import com.elmeza.cleaner.security.reciever.PackageChangeReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class ScanService extends IntentService {

    /**
     * Extra key under which VirusDialogActivity receives the flagged package name.
     */
    public static final String INTENT_RECORD_PACKAGENAME = "INTENT_RECORD_PACKAGENAME";
    /**
     * Written by StatsObserver on the binder thread that delivers the size callback and read by
     * the waiting loop in showScanResult; volatile makes the write visible to that loop.
     */
    public volatile long packageSize = 0;

    private class StatsObserver extends IPackageStatsObserver.Stub {
        private final String packageName;

        StatsObserver(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void onGetStatsCompleted(final PackageStats pStats,
                                        final boolean succeeded) throws RemoteException {
            // A null result or stats for another package are ignored, leaving packageSize
            // unchanged.
            if (pStats != null && packageName.equals(pStats.packageName)) {
                final long cachSize = pStats.cacheSize;
                final long externalCachSize = pStats.externalCacheSize;
                final long codeSize = pStats.codeSize;
                final long dataSize = pStats.dataSize;
                // The total is cache, external cache, code and data bytes; for example, 1 MB of
                // cache, 0 external, 20 MB of code and 5 MB of data give 26 MB.
                packageSize = cachSize + externalCachSize + codeSize + dataSize;
            }
        }
    }

    public ScanService() {
        super("ScanService");
    }

    private void showScanResult(final AppInfo info) {
        if (info == null) {
            return;
        }
        // Reset before the request, so a size left from an earlier package is not reported for
        // this one.
        packageSize = 0;
        fetchPackageSize(info.packageName);
        // wait up to 10s for the size callback
        new Thread(new Runnable() {
            @Override
            public void run() {
                // run() is called directly rather than start(), so this loop runs on the service's
                // worker thread and holds it for up to 100 polls of 100 ms, ending early once the
                // callback sets a positive size.
                int loop = 0;
                while (loop < 100 && packageSize <= 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loop++;
                }
            }
        }).run();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // If no size arrived within the wait, or the size was zero, no notification is shown.
        if (packageSize == 0)
            return;
        String size = String.format(getResources().getString(R.string.notification_use_detail), AppUtils.makeSizeToString(packageSize));
        builder.setSmallIcon(R.drawable.icon_statusbar);
        RemoteViews remote = new RemoteViews(getPackageName(), R.layout.notification_app);
        remote.setImageViewBitmap(R.id.notification_app_icon, AppUtils.drawableToBitmap(info.icon));
        remote.setTextViewText(R.id.notification_app_name, String.format(getResources().getString(R.string.notification_is_safe), info.appName));
        remote.setTextViewText(R.id.notification_app_comment, size);
        // The custom RemoteViews layout carries the app icon, the app name inside the "is safe"
        // text, and the size line.
        builder.setContent(remote);
        Intent intent = new Intent(this, AppShowActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putLong("storageUsed", packageSize);
        bundle.putString("path", info.path);
        bundle.putString("packageName", info.packageName);
        intent.putExtras(bundle);
        if (intent != null) {
            // Request code 2 with FLAG_UPDATE_CURRENT means a later scan replaces this
            // PendingIntent's extras, just as notification id 2 replaces the earlier notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        builder.setAutoCancel(true);
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(2, builder.build());

    }

    private void fetchPackageSize(String pckName) {
        try {
            if (pckName != null) {
                PackageManager pm = getApplicationContext().getPackageManager();
                // getPackageSizeInfo is looked up by reflection on the concrete PackageManager
                // class; if it is missing or the call fails, the error is only logged and
                // packageSize stays 0, so no notification follows.
                Method getPackageSizeInfo = pm.getClass().getMethod(
                        "getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, pckName, new StatsObserver(pckName));
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            // The key comes from PackageChangeReceiver, which sends the name of each newly added
            // package.
            String packageName = intent.getStringExtra(PackageChangeReceiver.INTENT_PACKAGE_NANE);
            if (packageName == null) {
                return;
            }
            if (RecordDatabase.getInstance().isIgnored(packageName)) {
                return;
            }
            // Real-time protection counts as on when the setting was never saved.
            if (!AppUtils.gettPreferences(this, "SETTING_REAL_TIME_PROTECTION", true)) {
                return;
            }

            PackageManager pm = getPackageManager();
            ApplicationInfo info = null;
            try {
                info = pm.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only packages whose ApplicationInfo could be read and that have a data directory are
            // scanned.
            if (info != null && info.dataDir != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = info.packageName;
                appInfo.path = info.sourceDir;
                appInfo.appName = pm.getApplicationLabel(info).toString();
                appInfo.icon = pm.getApplicationIcon(info);
                try {
                    // The digest is taken over the first signing certificate's bytes; a lookup
                    // failure leaves signatureMd5 unset and scanning continues.
                    appInfo.signatureMd5 = AppUtils.getByteMd5(pm.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                List<AppInfo> list = new LinkedList<AppInfo>();
                list.add(appInfo);
                AiScanner mAiScanner = new AiScanner(this, null);
                // Runs the scanner on a one-entry list with the arguments 0 and 100 on this worker
                // thread; the verdict is then read from appInfo.scanResult.
                mAiScanner.scan(list, 0.0F, 100.0F);
                // Icon bytes are prepared after the scan and before the record is stored.
                appInfo.iconBytes = AppUtils.drawableToByteArray(appInfo.icon);
                // Adds a record the first time a package is seen and updates the existing one on
                // later scans.
                if (!RecordDatabase.getInstance().isRecorded(appInfo.packageName)) {
                    RecordDatabase.getInstance().addRecord(appInfo);
                } else {
                    RecordDatabase.getInstance().updateRecord(appInfo);
                }

                if (appInfo.scanResult.equalsIgnoreCase("black")) {
                    Intent i = new Intent(this, VirusDialogActivity.class);
                    // NEW_TASK is required to start an activity from a service;
                    // EXCLUDE_FROM_RECENTS keeps the warning out of the recent apps list.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    i.putExtra(INTENT_RECORD_PACKAGENAME, appInfo.packageName);
                    startActivity(i);
                } else {
                    showScanResult(appInfo);
                }
            }
        }
    }

}
