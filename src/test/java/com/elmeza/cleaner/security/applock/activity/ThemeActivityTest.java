package com.elmeza.cleaner.security.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.elmeza.cleaner.security.R;
import com.pelterel.library.applock.config.SettingShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void pickedThemeIsPreviewedThenAppliedToTheLock() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.theme_list);
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.res_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theme_pattern_view).getVisibility());

        activity.findViewById(R.id.lock_view_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingShare settings = new SettingShare(activity);
        assertEquals("theme3", settings.getLockTheme().themeId);
        assertTrue(settings.isLoginEnabled());
        assertTrue(activity.isFinishing());
    }
}
