package com.elmeza.cleaner.security.setting.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import java.util.Locale;

/**
 * Applies the language chosen in LanguageActivity (pref LANGUAGE_SELECTED, the row index there)
 * to the app's resources.
 */
public class LanguageHelper {
    /**
     * Locale per LANGUAGE_SELECTED index; index 0 (auto-detection) follows the system.
     */
    private static final Locale[] LOCALES = {
            null, Locale.ENGLISH, new Locale("ar"), Locale.GERMAN, new Locale("el"),
            new Locale("es", "ES"), Locale.FRENCH, new Locale("in"), Locale.ITALIAN,
            Locale.JAPANESE, Locale.KOREAN, new Locale("pl"), new Locale("pt", "BR"),
            new Locale("ru"), new Locale("th"), new Locale("tr"), new Locale("uk"),
            new Locale("vi"), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE
    };

    /**
     * Sets the chosen locale on the context's resources. Returns true when that changed the
     * language in use.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSwitchLanguage(Context context) {
        int index = PreferenceUtil.gettPreferences(context, "LANGUAGE_SELECTED", 0);
        Locale locale = (index > 0 && index < LOCALES.length) ? LOCALES[index]
                : Resources.getSystem().getConfiguration().locale;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (locale.equals(config.locale)) {
            return false;
        }
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    /**
     * Starts target as a fresh task (so every screen is rebuilt in the new language) and closes
     * the activity.
     */
    public static void restartApp(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
