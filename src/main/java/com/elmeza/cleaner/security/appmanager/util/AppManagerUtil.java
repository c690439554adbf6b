/*
 * Keeps a catalogue of installed apps in SecurityDatabase, tags each as user or system, and reads
 * lists back for display. System apps are split into enabled and disabled by comparing against the
 * output of the `pm` shell command. A size request walks the list cached by the most recent getter
 * call. Each size is fetched through the hidden PackageManager.getPackageSizeInfo and delivered
 * asynchronously to the proxy, which only the two-argument constructor sets. Separately, the code
 * scans external storage for .apk archives and reads their manifests, and static helpers start the
 * system uninstall and install screens.
 */
package com.elmeza.cleaner.security.appmanager.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.ShareUtil;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.deepclean.lib.CleanOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理器工具
 */
public class AppManagerUtil {

    /**
     * Tag for packages the user installed, and also for system apps that have received an update.
     */
    public static final String APPMANAGER_USER_TYPE = "APPMANAGER_USER_TYPE";

    /**
     * Tag for preinstalled system packages that have never been updated.
     */
    public static final String APPMANAGER_SYSTEM_TYPE = "APPMANAGER_SYSTEM_TYPE";

    private Context context;

    private PackageManager packageManager;


    /**
     * Replaced by getUserApps, getStoredApps or getFavoriteApps. calculateUserAppSizes walks
     * whichever list was loaded last, so one of these getters must run first.
     */
    private List<AppInfo> appList;

    /**
     * Filled by getEnabledSystemApps; calculateEnabledSystemAppSizes reads it.
     */
    private List<AppInfo> enabledSystemApps;

    /**
     * Filled by getDisabledSystemApps; calculateDisabledSystemAppSizes reads it.
     */
    private List<AppInfo> disabledSystemApps;


    /**
     * Package names that `pm list packages -d` reported as disabled. loadDisabledPackages only
     * appends, so callers reset the list first.
     */
    private List<String> disabledPackages;

    /**
     * Receives the results of SizeStatsObserver.
     */
    private AppManagerProxy proxy;

    /**
     * Opens one uninstall dialog per package, each reporting to the Activity with REQUEST_CODE.
     * The context must be an Activity. Any exception is printed and ends the loop, so the packages
     * after it get no dialog.
     */
    public static void uninstallApp(Context context, List<String> pkgNames, int REQUEST_CODE) {
        try {
            for (String pkgName : pkgNames) {
                Uri packageURI = Uri.parse("package:" + pkgName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.setData(packageURI);
                ((Activity) context).startActivityForResult(uninstallIntent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the package installer for each archive path by sending a view intent with the
     * package-archive MIME type. The context must be an Activity, and an exception ends the loop.
     */
    public static void InstallApp(Context context, List<String> apks, int REQUEST_CODE) {
        try {
            for (String apk : apks) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri apkUri = Uri.parse("file://" + apk);
                // From Android 7 a file:// address may not leave the app: the app's FileProvider
                // hands the archive out and grants the installer read access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(context, ShareUtil.FILE_AUTHORITY, new File(apk));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failures while deleting are printed, not thrown.
     */
    public static void DeleteFile(Context context, String apk) {
        try {
            CleanOptions.DelFile(context, new File(apk));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The proxy stays null here.
     */
    public AppManagerUtil(Context context) {
        this.disabledPackages = new ArrayList<>();
        this.context = context;
        this.packageManager = this.context.getPackageManager();

    }

    public AppManagerUtil(Context context, AppManagerProxy proxy) {
        this.disabledPackages = new ArrayList<>();
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.proxy = proxy;
    }

    /**
     * Clears the table before rebuilding it, so rows for packages that have since been uninstalled
     * do not survive.
     */
    public void refreshAppDatabase() {
        SecurityDatabase.getInstance().appDao.clear();
        loadInstalledPackages();
    }

    /**
     * Adds one package with the same classification as loadInstalledPackages. It returns false if
     * the lookup throws, for example when no package has that name, or if storage fails.
     */
    public boolean addPackage(String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            AppInfo app = new AppInfo(packageName, packageManager.getApplicationLabel(packageInfo.applicationInfo).toString(), packageInfo.lastUpdateTime, packageInfo.versionName);
            try {
                // If converting the icon runs out of memory, the bundled ic_default image is
                // stored instead.
                app.setIconBytes(ImageUtils.drawableToByteArray(packageManager.getApplicationIcon(packageInfo.applicationInfo)));
            } catch (OutOfMemoryError e) {
                app.setIconBytes(ImageUtils.drawableToByteArray(this.context.getResources().getDrawable(R.drawable.ic_default)));
            }
            // A package counts as system only when FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP
            // is clear. A preinstalled app that has been updated has both bits set, so it is filed
            // as a user app.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                SecurityDatabase.getInstance().appDao.addApp(app, APPMANAGER_SYSTEM_TYPE);
            } else {
                SecurityDatabase.getInstance().appDao.addApp(app, APPMANAGER_USER_TYPE);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Saves every installed package. An exception anywhere ends the loop, leaving the remaining
     * packages unsaved, and is only printed.
     */
    public void loadInstalledPackages() {
        try {
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                AppInfo app = new AppInfo(packageInfo.packageName, packageManager.getApplicationLabel(packageInfo.applicationInfo).toString(), packageInfo.lastUpdateTime, packageInfo.versionName);
                try {
                    app.setIconBytes(ImageUtils.drawableToByteArray(packageManager.getApplicationIcon(packageInfo.applicationInfo)));
                } catch (OutOfMemoryError e) {
                    app.setIconBytes(ImageUtils.drawableToByteArray(this.context.getResources().getDrawable(R.drawable.ic_default)));
                }
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    SecurityDatabase.getInstance().appDao.saveApp(app, APPMANAGER_SYSTEM_TYPE);
                } else {
                    SecurityDatabase.getInstance().appDao.saveApp(app, APPMANAGER_USER_TYPE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false on any storage exception instead of throwing.
     */
    public boolean removePackage(String packageName) {
        try {
            SecurityDatabase.getInstance().appDao.deleteApp(packageName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The result is also cached in appList for calculateUserAppSizes.
     */
    public List<AppInfo> getUserApps() {
        appList = SecurityDatabase.getInstance().appDao.getAppsByType(APPMANAGER_USER_TYPE);
        return appList;
    }

    /**
     * Overwrites appList, so a later calculateUserAppSizes call measures these stored apps.
     */
    public List<AppInfo> getStoredApps() {
        appList = SecurityDatabase.getInstance().storedAppDao.getAll();
        return appList;
    }

    /**
     * Overwrites appList, so a later calculateUserAppSizes call measures these favorites.
     */
    public List<AppInfo> getFavoriteApps() {
        appList = SecurityDatabase.getInstance().favoriteAppDao.getAll();
        return appList;
    }

    /**
     * Rereads the disabled set, then keeps system rows whose package is not in it. If the shell
     * command fails, the set stays empty and every system app is returned as enabled.
     */
    public List<AppInfo> getEnabledSystemApps() {
        // Starts a fresh list so names from an earlier call do not accumulate.
        disabledPackages = new ArrayList<>();
        try {
            loadDisabledPackages();
        } catch (IOException e) {
            e.printStackTrace();
        }
        enabledSystemApps = new ArrayList<>();
        List<AppInfo> systemApps = SecurityDatabase.getInstance().appDao.getAppsByType(APPMANAGER_SYSTEM_TYPE);
        for (AppInfo appInfo : systemApps) {
            if (!disabledPackages.contains(appInfo.getPackageName())) {
                enabledSystemApps.add(appInfo);
            }
        }
        return enabledSystemApps;
    }

    /**
     * Complement of getEnabledSystemApps over the same system rows. If the shell command fails,
     * the result is empty.
     */
    public List<AppInfo> getDisabledSystemApps() {
        disabledPackages = new ArrayList<>();
        try {
            loadDisabledPackages();
        } catch (IOException e) {
            e.printStackTrace();
        }
        disabledSystemApps = new ArrayList<>();
        List<AppInfo> systemApps = SecurityDatabase.getInstance().appDao.getAppsByType(APPMANAGER_SYSTEM_TYPE);
        for (AppInfo appInfo : systemApps) {
            if (disabledPackages.contains(appInfo.getPackageName())) {
                Logger.e(appInfo.getPackageName());
                disabledSystemApps.add(appInfo);
            }
        }
        return disabledSystemApps;
    }

    /**
     * Returning true only means the requests were issued; sizes arrive later through the proxy. If
     * appList is still null because no getter has run, the exception is caught and false is
     * returned.
     */
    public boolean calculateUserAppSizes() {
        try {
            for (AppInfo appInfo : this.appList) {
                requestPackageSize(appInfo.getPackageName());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires an earlier getEnabledSystemApps call; otherwise the null list makes this return
     * false.
     */
    public boolean calculateEnabledSystemAppSizes() {
        try {
            for (AppInfo appInfo : this.enabledSystemApps) {
                requestPackageSize(appInfo.getPackageName());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires an earlier getDisabledSystemApps call; otherwise this returns false.
     */
    public boolean calculateDisabledSystemAppSizes() {
        try {
            for (AppInfo appInfo : this.disabledSystemApps) {
                requestPackageSize(appInfo.getPackageName());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private class SizeStatsObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            //获取应用的大小(总大小包含缓存大小 代码大小  数据大小)
            if (!succeeded || pStats == null) return;
            // Total in bytes, for example cache 1,000 + data 4,000 + code 20,000 = 25,000, sent to
            // the proxy with the package name. Failed or empty results produce no callback.
            long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
            proxy.getAppSize(pStats.packageName, size);
        }
    }

    /**
     * getPackageSizeInfo is not in the public SDK, so it is found by reflection. If the method is
     * missing or the call fails, the error is printed and that package never gets a callback.
     */
    @SuppressLint("NewApi")
    private void requestPackageSize(String packageName) {
        try {
            Method mGetPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            mGetPackageSizeInfo.invoke(packageManager, packageName, new SizeStatsObserver());
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取禁用应用
     *
     * @throws IOException 文件流异常
     */
    private void loadDisabledPackages() throws IOException {
        Process process = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages -d");
            if (process == null) return;
            inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Logger.e(line);
                disabledPackages.add(line.substring(8));
            }
            // The process is destroyed only after all of its output has been read.
            process.destroy();
            inputStreamReader.close();
            bufferedReader.close();
        } catch (IOException e) {
            // On a read error, resources are released and the error is printed. A close call here
            // can still throw an IOException to the caller.
            if (process != null) process.destroy();
            if (inputStreamReader != null) inputStreamReader.close();
            if (bufferedReader != null) bufferedReader.close();
            e.printStackTrace();
        }
    }

    /**
     * Results of the last scanExternalApks call, appended to by scanApkDirectory.
     */
    private List<AppInfo> apkInfos;
    /**
     * The storage root counts as depth 1, so with a limit of 10, directories up to the tenth level
     * are listed.
     */
    private static final int SCAN_DEPTH = 10;
    /**
     * The check runs before each add and uses >, so at most 51 archives are kept: at 50 one more
     * is added, and at 51 the scan stops.
     */
    private static final int CARD_INFO_LIMIT = 50;

    /**
     * 扫描sdcard中的apk包
     *
     * @return apk包集合
     */
    public List<AppInfo> scanExternalApks() {
        File sdcard = null;
        List<File> fileList = new ArrayList<>();
        apkInfos = new ArrayList<>();
        try {
            sdcard = Environment.getExternalStorageDirectory();
            fileList.add(sdcard);
            // Some devices expose a second storage root through this environment variable; it is
            // scanned after the primary one.
            String env = System.getenv("SECONDARY_STORAGE");
            if (!TextUtils.isEmpty(env)) {
                fileList.add(new File(env));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fileList.size(); i++) {
            scanApkDirectory(SCAN_DEPTH, fileList.get(i).getAbsolutePath(), 1);
        }
        return apkInfos;
    }

    /**
     * Depth-first recursion. The SCAN_DEPTH parameter shadows the constant of the same name. The
     * limit return leaves only the current directory's loop, but every caller's later add hits the
     * same size check, so the cap still holds.
     */
    private void scanApkDirectory(int SCAN_DEPTH, String path, int depth) {
        if (depth > SCAN_DEPTH)
            return;
        try {
            File base = new File(path);
            String[] subpaths = base.list();
            // list() returns null for unreadable paths and for paths that are not directories.
            if (subpaths == null)
                return;
            for (String subpath : subpaths) {
                String newPath = path + "/" + subpath;
                File file = new File(newPath);
                if (file.isDirectory()) {
                    scanApkDirectory(SCAN_DEPTH, newPath, depth + 1);
                } else if (file.getName().endsWith(".apk")) {
                    AppInfo apkInfo = buildApkInfo(context, file);
                    if (apkInfo != null) {
                        if (apkInfos.size() > CARD_INFO_LIMIT) {
                            return;
                        }
                        apkInfos.add(apkInfo);
                    }
                }
            }
        } catch (Exception e) {
            // An exception abandons only the rest of this directory's entries.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is null, when parsing throws, or when no package name was read,
     * for example when getPackageArchiveInfo cannot parse the file and returns null.
     */
    private AppInfo buildApkInfo(Context context, File file) {
        AppInfo apkInfo = new AppInfo();
        if (file == null)
            return null;
        apkInfo.setSize(file.length());
        apkInfo.setPath(file.getAbsolutePath());
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageArchiveInfo(file.getCanonicalPath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive lets loadLabel and loadIcon read
                // resources from a package that is not installed.
                appInfo.sourceDir = file.getCanonicalPath();
                appInfo.publicSourceDir = file.getCanonicalPath();
                apkInfo.setAppName(appInfo.loadLabel(manager).toString());
                apkInfo.setPackageName(appInfo.packageName);
                apkInfo.setVersionName(packageInfo.versionName);
                try {
                    apkInfo.setIcon(appInfo.loadIcon(manager));
                } catch (OutOfMemoryError e) {
                    apkInfo.setIcon(context.getResources().getDrawable(R.drawable.ic_default));
                }
                // The archive is marked installed only when a package with the same name exists
                // and its versionName equals the archive's. For example, archive "2.0" against
                // installed "1.9" gives false, and so does an absent package.
                try {
                    PackageInfo pinfo = manager.getPackageInfo(appInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (pinfo.versionName.equals(apkInfo.getVersionName())) {
                        apkInfo.setInstalled(true);
                    } else {
                        apkInfo.setInstalled(false);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    apkInfo.setInstalled(false);
                }
            }
        } catch (Exception e) {
            return null;
        }
        if (TextUtils.isEmpty(apkInfo.getPackageName()))
            return null;
        return apkInfo;
    }
}
