package com.pelterel.library.applock.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.pelterel.library.applock.config.LockAppShare;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.helper.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * AppLockService the the core of applock module.</br>
 * This service will run in background and check the situation every
 * {@value #checkIntervalMs} milliseconds.
 */
@SuppressWarnings("rawtypes")
public class AppLockService extends Service {
    /**
     * Shared by all instances; when set, it is the activity started to lock an app.
     */
    private static Class lockActivityClass;
    /**
     * true if the applock is enable
     */
    private Boolean lockEnabled = false;
    /**
     * The task list.
     */
    private List<ActivityManager.RunningTaskInfo> runningTasks;
    /**
     *  Current Thread: AppLockerMonitorThread.
     */
    private static HandlerThread monitorThread;
    /**
     * The message
     */
    private final int checkWhat = 1;
    /**
     * The check interval(ms).
     */
    private final int checkIntervalMs = 230;
    /**
     * A generic key-value storage.
     */
    private HashMap<String, Boolean> lockedApps;
    /**
     * True if lock activities are reset.
     */
    private Boolean resetDone = false;
    /**
     * The handler.
     */
    private static Handler monitorHandler;
    /**
     * ActivityManager,it's used to interact with the overall activities running.
     */
    private ActivityManager activityManager;
    /**
     * KeyguardManager,Allows an application to request that the keyguard be dismissed,
     * as well as determine if it is secure.
     */
    private KeyguardManager keyguardManager;
    /**
     * PowerManager,Provides access to the power state;
     * It provides isScreenOn(),that can check if the screen is active or inactive.
     */
    private PowerManager powerManager;

    /**
     * Start or stop the AppLockService
     * @param context
     * @param startMonitor if true,AlaramManager will set the monitor service to running status
     * , else it will stop the monitor service from running status.
     */
    private static void scheduleMonitor(Context context, boolean startMonitor) {
        // Request code 0 with flags 0 returns the same PendingIntent every time, so a later cancel
        // matches the one the alarm holds.
        PendingIntent pendingIntent = PendingIntent.getService(context,
                0, new Intent(context, AppLockService.class)
                , 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (startMonitor) {
            // Skips re-arming when an equal PendingIntent already exists, so repeated onCreate
            // calls do not stack alarms.
            if (!isMonitorScheduled(context)) {
                // There's currently no scheduled alarm
                alarmManager.cancel(pendingIntent);
                // Restarts the service every 1000 ms with RTC, which does not wake the device.
                // Each firing reaches onStartCommand, which clears resetDone.
                alarmManager.setRepeating(AlarmManager.RTC,
                        System.currentTimeMillis(), 1000L, pendingIntent);
            }
        } else {
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well lets isMonitorScheduled return false
            // afterwards.
            pendingIntent.cancel();
        }
    }


    /**
     * Sets the lock activity class.
     */
    public static void setLockActivityClass(Class cls) {
        lockActivityClass = cls;
    }

    /**
     * Check if the service is already launched.
     * @param context
     * @return boolean
     */
    private static boolean isMonitorScheduled(Context context) {
        // FLAG_NO_CREATE returns null instead of creating one, so this only detects an existing
        // PendingIntent with an equal intent.
        return PendingIntent.getService(context, 0,
                new Intent(context, AppLockService.class),
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * check if it's necessary to lock the pkg, it is only necessary when lock is enabled.
     */
    private synchronized boolean shouldLock(String pkg) {
        // Map value false means the app must still be unlocked; true means it was unlocked in this
        // session (onStartCommand action 3). Packages missing from the map, or a null package,
        // never lock.
        return pkg != null && lockEnabled && lockedApps.get(pkg) != null
                && lockedApps.get(pkg).equals(false);
    }

    /**
     * reset all states of all apps which have been locked.
     */
    private synchronized void resetLockStates() {
        // Runs at most once between start commands, so the screen-off path does not rewrite the
        // map on every 230 ms tick.
        if (!resetDone) {
            for (Map.Entry<String, Boolean> entry : lockedApps.entrySet()) {
                // Setting every value to false makes each listed app ask for the lock again after
                // the screen goes off or the keyguard shows.
                entry.setValue(false);
            }
            resetDone = true;
        }
    }

    /**
     * Loads a list of apps which are locked.
     */
    private synchronized void loadLockedApps() {
        LockAppShare lockAppShare = new LockAppShare(this);
        ArrayList<String> locked = lockAppShare.getLockedApps();
        // A new map replaces the old one, so any unlock state from this session is lost on reload.
        lockedApps = new HashMap<String, Boolean>();
        int listLen = locked.size();
        try {
            for (int i = 0; i < listLen; i++) {
                lockedApps.put(locked.get(i), false);
            }
        } catch (Exception e) {}

        SettingShare settingShare = new SettingShare(this);
        DebugLog.error("AppLockService",lockedApps.toString()+"------------------");
        // The lock counts as enabled when the setting has never been stored.
        lockEnabled = settingShare.getBoolean(SettingShare.swiftKey, true);
    }
    
    /**
     * get the package name of topApp.
     * In the api 20 or below, we can get it by ActivityManager's method.
     * and above api 20 we will get it by UsageStatsManager's method,which added in api21.
     * @return
     */
    private String getForegroundPackage() {
        String topPackage=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
                long cTime = System.currentTimeMillis();
                // Asks for stats from time 0 up to now. An empty result gives a null package, so
                // nothing is locked.
                List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, cTime);
                UsageStats recentStats = null;
                if (appList != null && appList.isEmpty() == false) {
                    for (UsageStats usageStats : appList) {
                        // 获得最后使用的应用
                        if (recentStats == null || recentStats.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
                            // Keeps the entry with the greatest last-used time, which is taken as
                            // the foreground app.
                            recentStats = usageStats;
                        }
                    }
                    topPackage = recentStats.getPackageName();
                }
            } catch (Exception e) { }
            // Any exception from the query is swallowed, so callers get null and must handle it.
            return  topPackage;
        }

        try {
            runningTasks = activityManager.getRunningTasks(1);
            // Index 0 is the top task because getRunningTasks(1) returns at most one entry.
            ActivityManager.RunningTaskInfo mRunningTask = runningTasks.get(0);
            int numOfActivities = mRunningTask.numActivities;
            if(numOfActivities > 0) {
                topPackage = mRunningTask.topActivity.getPackageName();
            }
        } catch (Exception e) { }
        return topPackage;

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();

        loadLockedApps();

        keyguardManager = (KeyguardManager) this
                .getSystemService(KEYGUARD_SERVICE);
        activityManager = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        // The thread and handler are static, so every onCreate replaces the previous instances.
        monitorThread = new HandlerThread("AppLockerMonitorThread");
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        monitorThread.start();
        scheduleMonitor(getApplicationContext(), true);
        monitorHandler = new Handler(monitorThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Check the current top activity
                switch (msg.what) {
                    case checkWhat:
                        try {
                            // A locked or dark screen skips the foreground check and only clears
                            // unlock states.
                            if ((keyguardManager != null && keyguardManager
                                    .inKeyguardRestrictedInputMode())
                                    || (powerManager != null && powerManager
                                    .isScreenOn() == false)) {
                                resetLockStates();
                                // This break leaves the switch, not the method, so the next check
                                // is still scheduled below.
                                break;
                            }
                        } catch (Exception e) {
                        }
                        String tmpTopPkg = getForegroundPackage();
                        // At about 4 checks a second (230 ms), the lock screen is started again on
                        // every tick until the app's value becomes true.
                        if (shouldLock(tmpTopPkg)) {
                            /**
                             * start activity to lock
                             */
                            Intent intent = new Intent();
                            intent.setAction("com.elmeza.cleaner.security.activity.LockActivity");
                            if (lockActivityClass != null) {
                                intent.setClass(AppLockService.this, lockActivityClass);
                            } else {
                                intent.setPackage(getPackageName());
                            }
                            intent.putExtra("ACTION_DATA_KEY", tmpTopPkg);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                        break;
                }
                // Rescheduling after each message keeps the loop running for as long as the thread
                // lives.
                monitorHandler.sendEmptyMessageDelayed(checkWhat,
                        checkIntervalMs);
            }
        };
        if (monitorHandler != null) {
            monitorHandler.sendEmptyMessage(checkWhat);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // not for binding
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (monitorHandler != null) {
            monitorHandler.removeCallbacksAndMessages(null);
        }
        if (monitorThread != null) {
            monitorThread.quit();
        }
        stopForeground(true);
        // Sends this action as a broadcast while the service is being torn down.
        Intent localIntent = new Intent("com.cleanmaxdex.library.applock.BootCompleteReceiver");
        sendBroadcast(localIntent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Sends the same broadcast as onDestroy when memory runs low.
        Intent localIntent = new Intent("com.cleanmaxdex.library.applock.BootCompleteReceiver");
        sendBroadcast(localIntent);
    }

    @SuppressLint({"HandlerLeak", "Override"})
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // Allows resetLockStates to run again on the next screen-off tick.
        resetDone = false;

        if (intent == null) {
            // A null intent carries no action, so nothing is changed. The base class's return
            // value decides how the system restarts the service.
            return super.onStartCommand(intent, flags, startId);
        }

        // Action codes: 0 add if absent, 1 remove, 2 mark locked, 3 mark unlocked, 4 set the
        // enabled flag, 6 reload from storage, 7 add many. Unknown codes change nothing.
        switch (intent.getIntExtra("ACTION_KEY", -1)) {
            case 0:
                String mPackage = intent.getStringExtra("ACTION_DATA_KEY");
                // Only adds when absent, so an app already unlocked in this session keeps that
                // state.
                if (mPackage != null && lockedApps.get(mPackage) == null) {
                    lockedApps.put(mPackage, false);
                }
                break;
            case 1:
                mPackage = intent.getStringExtra("ACTION_DATA_KEY");
                if (mPackage != null) {
                    lockedApps.remove(mPackage);
                }
                break;
            case 2:
                mPackage = intent.getStringExtra("ACTION_DATA_KEY");
                if (mPackage != null) {
                    // Unlike action 0, this overwrites the entry, so the app locks again even if
                    // it was unlocked.
                    lockedApps.put(mPackage, false);
                }
                break;
            case 3:
                mPackage = intent.getStringExtra("ACTION_DATA_KEY");
                if (mPackage != null) {
                    // true tells shouldLock to leave this package alone until the next reset.
                    lockedApps.put(mPackage, true);
                }
                break;
            case 4:
                // Keeps the current value when the extra is missing.
                lockEnabled = intent.getBooleanExtra("ACTION_DATA_KEY",
                        lockEnabled);
                break;
            case 6: // Reload the lock app list
                loadLockedApps();
                break;
            case 7: // Add a list of apps
                String[] mPackages = intent.getStringArrayExtra(
                        "ACTION_DATA_KEY");
                if (mPackages != null) {
                    int sz = mPackages.length;
                    for (int i = 0; i < sz; i++) {
                        // Overwrites existing entries, so these apps are locked again.
                        lockedApps.put(mPackages[i], false);
                    }
                }
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
