package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;

/**
 * Density-independent pixels to screen pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
