package com.elmeza.cleaner.security.notification.util;

import android.content.Context;
import android.content.Intent;

/**
 * Collapses the notification shade after a notification button has opened a screen.
 */
public class StatusBarUtil {

    public static void closeStatusBar(Context context) {
        try {
            // StatusBarManager.collapsePanels is hidden, so it is reached by reflection
            // (needs EXPAND_STATUS_BAR).
            Object statusBar = context.getSystemService("statusbar");
            if (statusBar != null) {
                statusBar.getClass().getMethod("collapsePanels").invoke(statusBar);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback: the system closes the shade on this broadcast (up to Android 11).
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
