package com.elmeza.cleaner.security.gameboost.activity;

import static com.elmeza.cleaner.security.gameboost.activity.AddInstalledActivityTest.installAndList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportManager;
import com.elmeza.cleaner.security.aisecurity.lib.report.ReportService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameBoostHomeActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void theGamesTabBoostsAndLaunchesAGameReportingIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        installAndList("com.example.racer", "Racer");
        ComponentName main = new ComponentName("com.example.racer", "com.example.racer.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        SecurityDatabase.getInstance().gameTable.insert("com.example.racer", "1");

        GameBoostHomeActivity home = Robolectric.buildActivity(GameBoostHomeActivity.class).setup().visible().get();
        TabLayout tabs = home.findViewById(R.id.game_boost_home_tab_layout);
        assertEquals(home.getString(R.string.gb_title_my_game), tabs.getTabAt(0).getText().toString());
        TextView boosted = home.findViewById(R.id.gb_my_game_in_boosted_by);
        for (int i = 0; i < 200 && !boosted.getText().toString().startsWith("Boosted"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(boosted.getText().toString().matches("Boosted by \\d+%"));

        GridView grid = home.findViewById(R.id.gb_my_game_in_gv);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Racer", ((TextView) cell.findViewById(R.id.gb_my_game_item_text)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        assertEquals("com.example.racer", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        Intent report = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(ReportManager.ACTION_REPORT_CLICK, report.getAction());
        assertEquals("0", report.getStringExtra(ReportService.CLICK_TYPE));
        assertEquals("com.example.racer", report.getStringExtra(ReportService.CLICK_PACKAGE_NAME));
    }
}
