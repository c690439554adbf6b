package com.elmeza.cleaner.security.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.AboutActivity;
import com.elmeza.cleaner.security.main.activity.MainActivity;
import com.elmeza.cleaner.security.setting.bean.LanguageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private Intent choose(int position) {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = (ListView) language.findViewById(R.id.lv_language);
        list.performItemClick(null, position, position);
        assertTrue(language.isFinishing());
        return shadowOf(language).getNextStartedActivity();
    }

    @Test
    public void chosenLanguageIsUsedByTheNextScreen() {
        Intent next = choose(3);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // the restarted app and every screen after it run in German
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(Locale.GERMAN, about.getResources().getConfiguration().locale);

        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_language);
        assertTrue(((LanguageItem) list.getItemAtPosition(3)).selected);

        // row 12 sets language and country
        choose(12);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(new Locale("pt", "BR"), about.getResources().getConfiguration().locale);

        // row 0, auto-detection, goes back to the system language
        choose(0);
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(Resources.getSystem().getConfiguration().locale,
                about.getResources().getConfiguration().locale);
    }

    @Test
    public void homeCardIsInTheChosenLanguage() {
        choose(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Noch nie gescannt: zum Scannen tippen",
                ((TextView) main.findViewById(R.id.text_state_description)).getText().toString());
    }
}
