package com.elmeza.cleaner.security.scan.scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.ScanProgressHelper;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed user apps that are not ignored with ScanProgressHelper, which reports to
 * the proxy, and records each verdict ("black" or "white") in the record table.
 */
public class AppScanner {

    private Context context;
    private PackageManager packageManager;
    private ScanProgressHelper progressHelper;
    private volatile boolean cancelled = false;

    /**
     * The apps of the running scan; filled before appCount is set, which the screen polls.
     */
    public List<AppInfo> apps = new ArrayList<AppInfo>();
    public volatile int appCount = 0;

    public AppScanner(Context context, PackageManager packageManager, ScanVirusProxy proxy) {
        this.context = context;
        this.packageManager = packageManager;
        this.progressHelper = new ScanProgressHelper(context, null, proxy);
    }

    private AppInfo toAppInfo(ApplicationInfo info) {
        AppInfo app = new AppInfo();
        app.packageName = info.packageName;
        app.path = info.sourceDir;
        app.label = packageManager.getApplicationLabel(info).toString();
        try {
            app.icon = packageManager.getApplicationIcon(info);
        } catch (OutOfMemoryError ooe) {
            app.icon = context.getResources().getDrawable(R.drawable.ic_default);
        }
        app.signatureMd5 = "";
        try {
            // The certificate hash is taken from the first signature only.
            PackageInfo pkgInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
            if (pkgInfo.signatures != null && pkgInfo.signatures.length > 0) {
                app.signatureMd5 = PreferenceUtil.getByteMd5(pkgInfo.signatures[0].toByteArray());
            }
            app.version = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException ne) {
            ne.printStackTrace();
        }
        return app;
    }

    /**
     * Blocks until every app is judged and recorded; returns the number judged black.
     */
    public int scan() {
        SecurityDatabase database = SecurityDatabase.getInstance();
        List<AppInfo> list = new ArrayList<AppInfo>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
            if (cancelled) {
                return 0;
            }
            // Ignored packages never reach the engine or the record table.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !database.ignoreTable.isIgnored(info.packageName)) {
                list.add(toAppInfo(info));
            }
        }
        apps = list;
        appCount = list.size();

        progressHelper.scan(list, 5, 95);

        int virusCount = 0;
        for (AppInfo app : list) {
            if (cancelled) {
                break;
            }
            if ("black".equals(app.scanResult)) {
                virusCount++;
            } else {
                app.scanResult = "white";
            }
            app.iconBytes = ImageUtils.drawableToByteArray(app.icon);
            // One record per package: insert or update.
            if (database.appRecordTable.exists(app.packageName)) {
                database.appRecordTable.update(app);
            } else {
                database.appRecordTable.insert(app);
            }
        }
        return virusCount;
    }

    public void stop() {
        cancelled = true;
        progressHelper.stop();
    }

    public int startScan() {
        return scan();
    }

    public void stopScan() {
        stop();
    }
}
