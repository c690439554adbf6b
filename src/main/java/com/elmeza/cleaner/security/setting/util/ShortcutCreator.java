package com.elmeza.cleaner.security.setting.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Puts a launcher shortcut to a screen on the home screen: the INSTALL_SHORTCUT broadcast before
 * Android 8, a pin request to the launcher from Android 8 on.
 */
public class ShortcutCreator {

    public boolean createShortcut(Context context, Intent intent, String name, int iconRes) {
        // A shortcut intent must carry an action.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
        }
        String id = intent.getComponent() != null ? intent.getComponent().getClassName() : name;
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        return ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
