/*
 * Supplies texts for a rating prompt: a fixed love text, and one option picked at random from
 * seven resource strings. One of those options is formatted with the number of days since the app
 * was first installed.
 */
package com.elmeza.cleaner.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class RateRecord {

    private Context context = null;

    public RateRecord(Context ctx) {
        context = ctx;
    }

    /**
     * Returns an index from 0 to length-1, or 0 when length is not positive. nextInt(length)
     * already lies in that range, and taking it modulo length+1 leaves such values unchanged.
     */
    private int randomIndex(int length) {

        int index = 0;
        int start = 0;
        int end = length;

        if (length > 0) {

            Random oRandom = new Random();
            index = (oRandom.nextInt(end - start)) % (end - start + 1) + start;
            if (index < 0 || index >= length)
                index = 0;
        }

        return index;
    }

    /**
     * Counts started days: elapsed milliseconds divided by 86400000, plus one, so the install day
     * itself is day 1. Example: 36 hours after install gives 1 + 1 = 2. A clock set before the
     * install time is clamped to 1, as is a failed package lookup.
     */
    private long getDaysSinceInstall() {
        long dayCounter = 0;
        try {
            PackageManager pkgManager = context.getApplicationContext().getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            long installTimeLong = pkgInfo.firstInstallTime;
            Date currentDate = new Date();
            long currentDateLong = currentDate.getTime();

            dayCounter = (currentDateLong - installTimeLong)/86400000 + 1;
            if (dayCounter <= 0)
                dayCounter = 1;
            return dayCounter;

        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dayCounter = 1;
        }
        return dayCounter;
    }

    public String getLoveText() {
        String loveText = context.getResources().getString(R.string.rate_view_love);
        return loveText;
    }

    public String getRandomOption() {

        // The list has seven entries, so randomIndex draws from 0 to 6. The day count is computed
        // on every call, even when another option is picked.
        ArrayList<String> optionList = new ArrayList<>(Arrays.asList(
            context.getResources().getString(R.string.rate_view_select),
            context.getResources().getString(R.string.rate_view_select_1),
            context.getResources().getString(R.string.rate_view_select_2),
            context.getResources().getString(R.string.rate_view_select_3),
            context.getResources().getString(R.string.rate_view_select_4),
            String.format(context.getResources().getString(R.string.rate_view_select_5), getDaysSinceInstall()),
            context.getResources().getString(R.string.rate_view_clean)
        ));

        int index = randomIndex(optionList.size());
        return optionList.get(index);
    }
}
