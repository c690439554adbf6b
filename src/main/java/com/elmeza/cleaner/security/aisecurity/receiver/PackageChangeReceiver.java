/*
 * Reacts to package installs and removals by starting scanning, cleanup and app-manager services
 * with the package name. An install starts ScanService and then sends an APPMANAGER_ADD request. A
 * removal drops the package's app record. handlePackageRemoved then either folds the removal into
 * a running size and count total or hands it to RemoveService, and it also sends
 * APPMANAGER_REMOVE. The receiver's Context is kept in a field so the private helpers can start
 * services.
 */
package com.elmeza.cleaner.security.aisecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.service.RemoveService;
import com.elmeza.cleaner.security.aisecurity.service.ScanService;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;

import java.io.File;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Extra keys shared with the started services; HomeReceiver also uses INTENT_ACTION.
     */
    public static final String INTENT_PACKAGE_NANE = "INTENT_PACKAGE_NANE";
    public static final String INTENT_ACTION = "INTENT_ACTION";
    /**
     * Replaced on every onReceive before the helpers run; the helpers read it instead of taking a
     * parameter.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Logger.d("pkgmon", "onReceive:");
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String data = intent.getDataString();
            // package数据的固定格式为 package:$pakagename
            if (data == null) {
                return;
            }
            // Strips the 8-character prefix, e.g. "package:com.a" gives "com.a".
            String packageName = data.substring("package:".length());
            Logger.d("pkgmon", "ACTION_PACKAGE_ADDED:" + packageName);
            if (packageName != null){
            // ScanService is started first, then addPackageToManager sends the APPMANAGER_ADD
            // request for the same package.
            Intent myIntent = new Intent();
            myIntent.setClass(context, ScanService.class);
            myIntent.putExtra(INTENT_PACKAGE_NANE, packageName);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(myIntent);
            } else {
                context.startService(myIntent);
            }
                addPackageToManager(packageName);
            }
        }

        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String data = intent.getDataString();
            // package数据的固定格式为 package:$pakagename
            if (data == null) {
                return;
            }
            String packageName = data.substring("package:".length());
            Logger.d("pkgmon", "ACTION_PACKAGE_REMOVED:" + packageName);
            // The record is removed only if it exists; a database failure is printed and
            // handlePackageRemoved still runs.
            try {
                if(SecurityDatabase.getInstance().appRecordTable.exists(packageName)){
                    SecurityDatabase.getInstance().appRecordTable.remove(packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handlePackageRemoved(packageName);
        }
    }

    /**
     * Runs in two independent try blocks, so the APPMANAGER_REMOVE request is still attempted when
     * the first block throws.
     */
    private void handlePackageRemoved(String packageName) {
            try {
                // If the package's data directory still exists, the removal is only logged, and
                // neither RemoveService nor the totals are touched.
                File f = new File("/data/data/" +packageName);
                if (f.exists()){
                    Logger.e(f.getAbsolutePath());
                } else {
                    long currentTime = System.currentTimeMillis();
                    long lastTime = PreferenceUtil.gettPreferences(context, RemoveService.RemoveTimeA, 0L);
                    // Batches removals. When the last recorded removal time is within 60,000 ms
                    // and RemoveSwitch is on, the package's stored size is added to RemoveSize,
                    // RemoveCount goes up by one, the time is refreshed, and no service starts.
                    // E.g. a stored size of 500 and count of 2, plus a package size of 300
                    // arriving 30,000 ms later, become 800 and 3.
                    if ((currentTime - lastTime) <= 60000 && PreferenceUtil.gettPreferences(context, RemoveService.RemoveSwitch, false)) {
                        // Any exception from the size lookup or its conversion is caught below and
                        // skips the rest of this branch.
                        long size = PreferenceUtil.gettPreferences(context, RemoveService.RemoveSize, 0L) + Long.valueOf(SecurityDatabase.getInstance().packageSizeTable.getSize(packageName));
                        PreferenceUtil.setPreferences(context, RemoveService.RemoveSize, size);
                        int count= PreferenceUtil.gettPreferences(context, RemoveService.RemoveCount, 0) + 1;
                        PreferenceUtil.setPreferences(context, RemoveService.RemoveCount, count) ;
                        PreferenceUtil.setPreferences(context, RemoveService.RemoveTimeA, System.currentTimeMillis()) ;
                        // The size entry is dropped only here, after its value has been added to
                        // the total.
                        SecurityDatabase.getInstance().packageSizeTable.delete(packageName);
                    } else {
                        // Outside the window, or with the switch off, RemoveService gets the
                        // package and the removal action, and the running size and count restart
                        // at zero. RemoveTimeA is not written in this branch.
                        Intent myIntent = new Intent();
                        myIntent.setClass(context, RemoveService.class);
                        myIntent.putExtra(INTENT_PACKAGE_NANE, packageName);
                        myIntent.putExtra(INTENT_ACTION, Intent.ACTION_PACKAGE_REMOVED);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            context.startForegroundService(myIntent);
                        } else {
                            context.startService(myIntent);
                        }
                        PreferenceUtil.setPreferences(context, RemoveService.RemoveSize, 0L) ;
                        PreferenceUtil.setPreferences(context, RemoveService.RemoveCount, 0) ;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Attempted for each removal that reaches this method, whether or not the data
            // directory still exists.
            try {
                Intent myIntent = new Intent();
                myIntent.setClass(context, AppManagerService.class);
                myIntent.setAction("APPMANAGER_REMOVE");
                myIntent.putExtra("APPMANAGER_PACKAGENAME", packageName);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    context.startForegroundService(myIntent);
                } else {
                    context.startService(myIntent);
                }

            }catch (Exception exception){
                exception.printStackTrace();
            }
    }

    /**
     * Uses the Context field, so it must run only after onReceive has set it.
     */
    private void addPackageToManager(String packageName){
        Intent myIntent = new Intent();
        myIntent.setClass(context, AppManagerService.class);
        myIntent.setAction("APPMANAGER_ADD");
        myIntent.putExtra("APPMANAGER_PACKAGENAME", packageName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(myIntent);
        } else {
            context.startService(myIntent);
        }
    }
}
