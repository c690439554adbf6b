package com.elmeza.cleaner.security.aisecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.applock.activity.AppLockActivity;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowWallActivityTest {

    @Test
    public void eachTileOpensItsFeatureAndNoAdSpaceShows() {
        ShowWallActivity wall = Robolectric.buildActivity(ShowWallActivity.class).setup().get();
        assertEquals(View.GONE, wall.findViewById(R.id.show_wall_large).getVisibility());
        assertEquals(View.GONE, wall.findViewById(R.id.show_wall_medium).getVisibility());

        int[] tiles = {R.id.show_wall_boost, R.id.show_wall_clean, R.id.show_wall_applock,
                R.id.show_wall_wifi, R.id.show_wall_browser};
        Class<?>[] screens = {BoostActivity.class, DeepCleanActivity.class, AppLockActivity.class,
                WifiActivity.class, BrowserActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            wall.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        }

        wall.findViewById(R.id.show_wall_close).performClick();
        assertTrue(wall.isFinishing());
    }
}
