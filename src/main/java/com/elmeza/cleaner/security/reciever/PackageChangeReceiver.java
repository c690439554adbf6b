/*
 * Reacts to package install and removal broadcasts: the name of a newly added package is passed to
 * ScanService for scanning, and a removed package has its entry deleted from RecordDatabase if one
 * exists.
 */
package com.elmeza.cleaner.security.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elmeza.cleaner.security.AppLog;
import com.elmeza.cleaner.security.RecordDatabase;
import com.elmeza.cleaner.security.service.ScanService;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Extra key under which ScanService reads the package name.
     */
    public static final String INTENT_PACKAGE_NANE = "INTENT_PACKAGE_NANE";


    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.d("CleanerLog", "onReceive:");
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String pkgName = intent.getDataString();
            if (pkgName == null) {
                return;
            }
            // The data string is a package URI such as "package:com.example.app", so cutting off
            // the scheme prefix leaves just the package name.
            pkgName = pkgName.substring("package:".length());
            AppLog.d("CleanerLog", "ACTION_PACKAGE_ADDED:" + pkgName);

            if (pkgName != null) {
                Intent i = new Intent();
                i.setClass(context, ScanService.class);
                i.putExtra(INTENT_PACKAGE_NANE, pkgName);
                context.startService(i);
            }
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String pkgName = intent.getDataString();
            if (pkgName != null) {
                pkgName = pkgName.substring("package:".length());
                AppLog.d("CleanerLog", "ACTION_PACKAGE_REMOVED:" + pkgName);
                if (pkgName != null) {
                    // The record is checked first, so packages that were never stored cause no
                    // database change.
                    if (RecordDatabase.getInstance().isRecorded(pkgName)) {
                        RecordDatabase.getInstance().removeRecord(pkgName);
                    }
                }
            }
        }
    }
}
