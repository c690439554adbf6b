/*
 * Holds the Context given at construction and defines no other behavior.
 */
package com.elmeza.cleaner.security.gameboost.util;

import android.content.Context;

public class HotGameUtil {
    private Context context;

    public HotGameUtil(Context context) {
        this.context = context;
    }
}
