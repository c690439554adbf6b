package com.elmeza.cleaner.security.aisecurity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elmeza.cleaner.security.aisecurity.receiver.AlarmReceiver;

public class AlarmScheduler {

    public static final String PREFEREMCE_NAME = "PREFEREMCE_NAME";
    public static final String LAST_SCAN_TIME = "LAST_SCAN_TIME";

    // repeat interval: two days
    public final static long DURATION = 2 * 24 * 60 * 60 * 1000;

    public static void endScan(Context context){

        // MODE_MULTI_PROCESS lets other processes reading the same file see the new time.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFEREMCE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_SCAN_TIME, System.currentTimeMillis());  //when the scan is ended, set last time
        editor.commit();
    }

    public static void setAlarm(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFEREMCE_NAME, Context.MODE_MULTI_PROCESS);
        long last_time = sharedPreferences.getLong(LAST_SCAN_TIME, System.currentTimeMillis());
        //if there is no last time(time when the scan ended), set current time.

        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first leaves at most one alarm; the same request code and intent give back
        // the same PendingIntent.
        am.cancel(sender);
        // If last_time + DURATION is already past, the first alarm fires at once. It then repeats
        // every 172,800,000 ms, which still fits in an int.
        am.setRepeating(AlarmManager.RTC_WAKEUP , last_time + DURATION, DURATION, sender);
        //when the last scan ended, the alarm
        //will ring after DURATION repeatedly
    }
}
