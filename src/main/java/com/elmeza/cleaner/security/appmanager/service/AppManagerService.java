/*
 * Runs app-list maintenance jobs on IntentService's worker thread, picking the job from the
 * incoming intent's action and handing it to a fresh AppManagerUtil. Add and remove jobs read the
 * package name from the APPMANAGER_PACKAGENAME extra.
 */
package com.elmeza.cleaner.security.appmanager.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;

public class AppManagerService extends IntentService {

    public static final String APPMANAGER_INIT = "APPMANAGER_INIT";
    public static final String APPMANAGER_RE_INIT = "APPMANAGER_RE_INIT";
    public static final String APPMANAGER_ADD = "APPMANAGER_ADD";
    public static final String APPMANAGER_REMOVE = "APPMANAGER_REMOVE";
    public static final String APPMANAGER_PACKAGENAME = "APPMANAGER_PACKAGENAME";
    public static final String APPMANAGER_INIT_TIME = "APPMANAGER_INIT_TIME";

    public AppManagerService() {
        super("AppManagerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // From Android O on, the service is put in the foreground with notification id 1 before
        // any work, using the notification built by NotificationChannels.foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationChannels.foreground(this));
        }

        try {
            String action = intent.getAction();
            AppManagerUtil manager = new AppManagerUtil(AppManagerService.this);

            // Actions not listed fall through with no work; a null action makes the string switch
            // throw NullPointerException, which the catch below only prints, as it does for any
            // failure in the manager calls.
            switch (action) {
                case APPMANAGER_INIT:
                    manager.loadInstalledPackages();
                    break;

                case APPMANAGER_ADD:
                    String addName = intent.getStringExtra(APPMANAGER_PACKAGENAME);
                    manager.addPackage(addName);
                    break;

                case APPMANAGER_REMOVE:
                    String removeName = intent.getStringExtra(APPMANAGER_PACKAGENAME);
                    manager.removePackage(removeName);
                    break;

                case APPMANAGER_RE_INIT:
                    manager.refreshAppDatabase();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
