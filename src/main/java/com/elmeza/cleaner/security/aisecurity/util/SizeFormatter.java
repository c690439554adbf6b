package com.elmeza.cleaner.security.aisecurity.util;

import android.util.Pair;

/**
 * Byte counts as display text: steps of 1024, a new unit from 1000 up, two decimals at most.
 */
public class SizeFormatter {

    public static Pair<String, String> makeSize(long size) {
        final String units[] = { "B", "KB", "MB", "GB" };
        float s = size;
        for (int i = 0; i < units.length; i++) {
            if (s < 1000) {
                s = Math.round(s * 100) / 100.0f;
                return new Pair<String, String>(String.valueOf(s), units[i]);
            } else {
                s /= 1024.0f;
            }
        }
        s = Math.round(s * 100) / 100.0f;
        return new Pair<String, String>(String.valueOf(s), "TB");
    }

    public static String makeSizeToString(long size) {
        Pair<String, String> result = makeSize(size);
        return result.first + " " + result.second;
    }

    public static String makeStringSize(long size) {
        Pair<String, String> result = makeSize(size);
        return result.first + result.second;
    }
}
