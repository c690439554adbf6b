/*
 * Frees memory by running an external helper once per intent, then reports the gain.
 * onHandleIntent measures available memory and passes a megabyte target to the executable named by
 * MyApplication.sBoostExecutable. It reads and logs the helper's output, then compares available
 * memory before and after the run. A positive difference is formatted into boostedSize and shown
 * in a notification that opens BoostActivity and is canceled after 30 seconds. As an
 * IntentService, it handles intents one at a time on a worker thread, and the final sleep holds
 * that thread.
 */
package com.elmeza.cleaner.security.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elmeza.cleaner.security.AppUtils;
import com.elmeza.cleaner.security.MyApplication;
import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.BoostActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class HomeService extends IntentService {

    /**
     * Last formatted gain, also passed to BoostActivity under the key "num".
     */
    private String boostedSize = "0M";

    public HomeService() {
        super("HomeService");
    }

    private long getAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The target is 80% of available memory, capped at 900 MiB and then expressed in whole
        // MiB; for example, 2048 MiB available gives 1638 MiB, capped to 900, while 500 MiB gives
        // 400.
        long availMem = (long) (getAvailMemory() * 0.8); // boost the memory
        if (availMem > 900 * 1024 * 1024)
            availMem = 900 * 1024 * 1024; // max memory limited to 900M
        availMem = availMem / (1024 * 1024);
        Log.e("CleanerLog", "availMem:" + availMem);
        // The baseline is taken just before the helper runs, so freeMem below measures only the
        // change across the run.
        long oldMem = getAvailMemory();
        try {
            Process process = Runtime.getRuntime().exec(MyApplication.sBoostExecutable + " " + availMem);

            // get boost out info
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String ret = "";
            String line = "";
            // Output is drained completely before waitFor, so the process cannot block on a full
            // output pipe.
            while ((line = in.readLine()) != null) {
                ret += line + '\n';
            }

            Log.e("antivirus", ret);

            in.close();

            process.waitFor();
        } catch (Exception e) {
            // Any failure to start or read the helper is only logged, and the before/after
            // comparison still runs.
            Log.e("antivirus", "boost", e);
        }
        Log.e("CleanerLog", "Boost finished");
        long freeMem = getAvailMemory() - oldMem;
        // Memory can drop during the run; a negative gain is treated as zero, which skips the
        // notification.
        if (freeMem < 0) {
            freeMem = 0;
        }
        if (freeMem != 0) {
            boostedSize = AppUtils.makeStringSize(freeMem);
            // showNotification
            Log.e("CleanerLog", boostedSize);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String title = String.format(getResources().getString(R.string.boost_free_memory_nocolor), boostedSize);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, title, when);
            Context context = getApplicationContext();
            CharSequence contentTitle = getResources().getString(R.string.title_boost);
            CharSequence contentText = String.format(getResources().getString(R.string.boost_free_memory_nocolor), boostedSize);
            Intent notificationIntent = new Intent(this, BoostActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("num", boostedSize);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtras(bundle);
            // A unique action for each run makes each intent differ, so FLAG_UPDATE_CURRENT does
            // not reuse the PendingIntent and extras of an earlier notification.
            notificationIntent.setAction(String.valueOf(System.currentTimeMillis()));
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

            notificationManager.notify(10, notification);
            //keep notification 30s, if dont click it
            try {
                // Blocks this worker thread for 30 s, then removes notification 10 whether or not
                // it was tapped.
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            notificationManager.cancel(10);
        }

    }

}
