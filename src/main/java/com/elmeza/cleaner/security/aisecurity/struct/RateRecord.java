package com.elmeza.cleaner.security.aisecurity.struct;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elmeza.cleaner.security.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Builds rating prompt texts from string resources held by the given Context.
 */
public class RateRecord {
    private Context context = null;

    public RateRecord(Context context) {
        this.context = context;
    }

    // Returns 0 when max is not positive.
    private int randomIndex(int max){
        // nextInt(max) already lies in 0..max-1, so every entry can be picked; for max 9 the index
        // is 0..8.
        int index = 0;
        if (max > 0) {
            int value = new Random().nextInt(max) % (max + 0 + 1) + 0;
            if (value >= 0 && value < max) {
                index = value;
            }
        }

        return index;
    }

    /**
     * Counts the install day as day 1, so 36 hours after install gives 1 + 1 = 2. Falls back to 1
     * when the package lookup fails or the result is not positive, for example when the clock is
     * set before the install time.
     */
    private long daysSinceInstall(){
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime;
            Date today = new Date();
            long installTime = today.getTime() - firstInstallTime;
            long days = installTime / (1000 * 3600 * 24) + 1;
            if (days > 0) {
                return days;
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
        }
        return 1;
    }

    public String getLoveText(){
        return context.getResources().getString(R.string.rate_view_love);
    }

    /**
     * Returns one of nine texts at random. Only the sixth embeds the day count, but all nine are
     * loaded and the day count is computed on every call.
     */
    public String getRandomSelectText(){
        String[] selectArray = new String[] {
                context.getResources().getString(R.string.rate_view_select),
                context.getResources().getString(R.string.rate_view_select_1),
                context.getResources().getString(R.string.rate_view_select_2),
                context.getResources().getString(R.string.rate_view_select_3),
                context.getResources().getString(R.string.rate_view_select_4),
                String.format(context.getResources().getString(R.string.rate_view_select_5), String.valueOf(daysSinceInstall())),
                context.getResources().getString(R.string.rate_view_clean),
                context.getResources().getString(R.string.rate_view_select_6),
                context.getResources().getString(R.string.rate_view_select_7)
        };

        List<String> rndSelectList = new ArrayList<>(Arrays.asList(selectArray));
        return rndSelectList.get(randomIndex(rndSelectList.size()));
    }

    /**
     * Same pattern over five boost texts, with the day-count text as the third entry.
     */
    public String getRandomBoostText(){
        String[] boostArray = new String[] {
                context.getResources().getString(R.string.rate_view_boost),
                context.getResources().getString(R.string.rate_view_select_4),
                String.format(context.getResources().getString(R.string.rate_view_select_5), String.valueOf(daysSinceInstall())),
                context.getResources().getString(R.string.rate_view_select_6),
                context.getResources().getString(R.string.rate_view_select_7)
        };

        List<String> rndSelectList = new ArrayList<>(Arrays.asList(boostArray));
        return rndSelectList.get(randomIndex(rndSelectList.size()));
    }
}
