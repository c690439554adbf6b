package com.elmeza.cleaner.security.setting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {

    @SuppressWarnings("deprecation")
    private static Locale current(Application app) {
        return app.getResources().getConfiguration().locale;
    }

    @Test
    public void theRowPickedInLanguageActivityBecomesTheAppLocale() {
        Application app = RuntimeEnvironment.getApplication();
        Locale system = current(app);

        // row 3 of LanguageActivity's list is "Deutsch"
        PreferenceUtil.setPreferences(app, "LANGUAGE_SELECTED", 3);
        assertTrue(LanguageHelper.isSwitchLanguage(app));
        assertEquals("de", current(app).getLanguage());
        assertFalse(LanguageHelper.isSwitchLanguage(app));

        // row 12 is "Português(Brasil)": language and country
        PreferenceUtil.setPreferences(app, "LANGUAGE_SELECTED", 12);
        LanguageHelper.isSwitchLanguage(app);
        assertEquals(new Locale("pt", "BR"), current(app));

        // row 0, auto-detection, goes back to the system language
        PreferenceUtil.setPreferences(app, "LANGUAGE_SELECTED", 0);
        LanguageHelper.isSwitchLanguage(app);
        assertEquals(system, current(app));
    }
}
