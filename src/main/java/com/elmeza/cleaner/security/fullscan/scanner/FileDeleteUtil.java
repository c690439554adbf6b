package com.elmeza.cleaner.security.fullscan.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.deepclean.lib.CleanOptions;
import com.elmeza.cleaner.security.fullscan.activity.FullScanProxy;
import com.elmeza.cleaner.security.fullscan.model.FullScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file side of the full scan: APK files and all files on external storage, the protections
 * that are off, and deleting what the user resolves.
 */
public class FileDeleteUtil {

    private Context context;
    private PackageManager packageManager;
    private FullScanProxy proxy;
    private volatile boolean cancelled = false;
    private List<AppInfo> appResults = new ArrayList<AppInfo>();
    private List<String> filePaths = new ArrayList<String>();

    public FileDeleteUtil(Context context, PackageManager packageManager, FullScanProxy proxy) {
        this.context = context;
        this.packageManager = packageManager;
        this.proxy = proxy;
    }

    /**
     * Visits every file under dir; an APK goes to the app results when apks is set, any file
     * to the file paths otherwise.
     */
    private void walk(File dir, boolean apks) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                walk(file, apks);
            } else if (!apks) {
                filePaths.add(file.getAbsolutePath());
                proxy.ScanFileDone(file.getAbsolutePath());
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                AppInfo info = readApk(file.getAbsolutePath());
                if (info != null) {
                    appResults.add(info);
                }
            }
        }
    }

    /**
     * null for a file the package manager cannot read as an APK.
     */
    private AppInfo readApk(String path) {
        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (pkgInfo == null || pkgInfo.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;

        AppInfo info = new AppInfo();
        info.packageName = pkgInfo.packageName;
        info.path = path;
        info.label = packageManager.getApplicationLabel(appInfo).toString();
        info.icon = packageManager.getApplicationIcon(appInfo);
        info.version = pkgInfo.versionName;
        info.signatureMd5 = "";
        if (pkgInfo.signatures != null && pkgInfo.signatures.length > 0) {
            info.signatureMd5 = PreferenceUtil.getByteMd5(pkgInfo.signatures[0].toByteArray());
        }
        info.uploadState = -1;
        return info;
    }

    public void loadApps() {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            walk(root, true);
        }
    }

    public void loadFiles() {
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            walk(root, false);
        }
    }

    public List<AppInfo> getAppResults() {
        return appResults;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    /**
     * One item per protection that is off; its path is the preference that turns it on.
     */
    public List<FullScanItem> getOtherItems() {
        List<FullScanItem> items = new ArrayList<FullScanItem>();
        if (!PreferenceUtil.gettPreferences(context, "SETTING_REAL_TIME_PROTECTION", true)) {
            items.add(new FullScanItem(context.getString(R.string.full_scan_realtime_name),
                    context.getString(R.string.full_scan_realtime_off), "SETTING_REAL_TIME_PROTECTION",
                    context.getResources().getDrawable(R.drawable.scan_shield), 4));
        }
        if (!PreferenceUtil.gettPreferences(context, "SAFE_BROWSING", false)) {
            items.add(new FullScanItem(context.getString(R.string.full_scan_browsing_name),
                    context.getString(R.string.full_scan_browsing_off), "SAFE_BROWSING",
                    context.getResources().getDrawable(R.drawable.scan_shield), 4));
        }
        return items;
    }

    public void stopScan() {
        cancelled = true;
    }

    /**
     * Deletes the file, or the folder with everything in it; true when it is gone.
     */
    public static boolean deleteFile(Context context, String path) {
        return CleanOptions.DelFile(context, new File(path));
    }
}
