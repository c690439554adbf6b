package com.elmeza.cleaner.security.aisecurity.util;

import android.util.Log;

/**
 * The app's log front end over android.util.Log; a message without a tag goes under DEFAULT_TAG.
 */
public class Logger {
    private static final String DEFAULT_TAG = "antivirus";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
