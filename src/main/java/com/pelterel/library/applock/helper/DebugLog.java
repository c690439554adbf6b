package com.pelterel.library.applock.helper;

import android.util.Log;

/**
 * Simple switchable logger.
 */
public class DebugLog {

    /**
     * enable log or not.
     */
    private static boolean enabled = true;

    /**
     * send a error message.
     *
     * @param tag
     * @param msg
     */
    public static void error(String tag, String msg) {
        // Every message passes through this one switch; with enabled false nothing reaches Log.
        if (enabled)
            Log.e(tag, msg);
    }

    /**
     * send a debug message.
     */
    public static void log(String tag, String msg) {
        if (enabled)
            Log.d(tag, msg);
    }

}
