/*
 * Checks one installed app, named by package in the start intent, and reacts to the verdict. On
 * Android O and later it runs as a foreground service. It reads the app's info and the MD5 of its
 * first signing certificate into an AppInfo, then passes that single-item list to
 * ScanProgressHelper.scan. A "black" result opens VirusPaymentDialogActivity with the package and
 * virus name; any other result shows a reassuring toast. Each step that cannot find the package or
 * its data directory ends the work silently.
 */
package com.elmeza.cleaner.security.payment.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elmeza.cleaner.security.aisecurity.ScanProgressHelper;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.payment.activity.VirusPaymentDialogActivity;

import java.util.LinkedList;
import java.util.List;

public class ScanService extends IntentService {
    public static final String PAYMENT_PACKAGE_SERVICE = "PAYMENT_PACKAGE_SERVICE";

    /**
     * Captured in onHandleIntent so the toast runnable, which runs later on the main thread, has a
     * Context to use.
     */
    private Context context;

    public ScanService() {
        super("ScanService");
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time, so the scan below may
     * block.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // From Android O, a service started in the background must call startForeground soon or
        // the system stops it; notification id 1 is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(1, NotificationChannels.foreground(this));

        context = this;
        String strPayment = null;
        // The extra holds the package name under PAYMENT_PACKAGE_SERVICE; if reading it throws,
        // nothing is scanned.
        try {
            strPayment = intent.getStringExtra(ScanService.PAYMENT_PACKAGE_SERVICE);
        } catch (Exception e) {
            return;
        }

        ApplicationInfo appInfo = null;
        PackageManager pm = this.getPackageManager();

        try {
            appInfo = pm.getApplicationInfo(strPayment, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if (appInfo == null)
            return;
        // Apps without a data directory are skipped.
        if (appInfo.dataDir == null)
            return;

        AppInfo info = new AppInfo();
        info.packageName = appInfo.packageName;
        info.path = appInfo.sourceDir;
        info.label = pm.getApplicationLabel(appInfo).toString();

        PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
            if(pkgInfo != null) {
                // Only the first signature is hashed; an app with an empty signature array keeps
                // signatureMd5 unset but is still scanned.
                if (pkgInfo.signatures.length > 0 ) {
                    info.signatureMd5 = PreferenceUtil.getByteMd5(pkgInfo.signatures[0].toByteArray());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Scan just this one package
        List<AppInfo> checkedApp = new LinkedList<AppInfo>();
        checkedApp.add(info);
        ScanProgressHelper scanHelper = new ScanProgressHelper(this, null);
        // The 0.0f and 100.0f arguments span the whole progress range for this one app.
        scanHelper.scan(checkedApp, 0.0f, 100.0f);

        // The verdict is read from the scanResult that the scan fills in on the same AppInfo
        // object; "BLACK" matches too, since case is ignored.
        if (info.scanResult.equalsIgnoreCase("black")) {
            Intent warningIntent = new Intent(this, VirusPaymentDialogActivity.class);
            // NEW_TASK is needed to start an activity from a service context; EXCLUDE_FROM_RECENTS
            // keeps the warning out of the recent-apps list.
            warningIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            warningIntent.putExtra("INTENT_RECORD_PACKAGENAME", strPayment);
            warningIntent.putExtra("INTENT_RECORD_VIRUS_NAME", info.virusName);
            startActivity(warningIntent);
        } else {
            // The worker thread has no Looper, so the toast is posted to the main thread's Looper,
            // where Toast can be shown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Max is keeping your payment safe.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
