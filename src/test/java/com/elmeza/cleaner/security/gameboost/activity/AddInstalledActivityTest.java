package com.elmeza.cleaner.security.gameboost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.activity.AppManagerActivityTest;
import com.elmeza.cleaner.security.gameboost.service.GameBoostService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddInstalledActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    /** An installed user app, filed in the app table as AppManagerService does on APPMANAGER_INIT. */
    static void installAndList(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AppManagerActivityTest.initAppTable();
    }

    @Test
    public void anInstalledAppAddedAsGameShowsInTheGamesGrid() {
        installAndList("com.example.racer", "Racer");

        AddInstalledActivity picker = Robolectric.buildActivity(AddInstalledActivity.class).setup().get();
        ListView apps = picker.findViewById(R.id.add_installed_lv);
        int racer = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            View row = apps.getAdapter().getView(i, null, apps);
            if ("Racer".equals(((TextView) row.findViewById(R.id.gb_item_installed_lv_text)).getText().toString())) {
                racer = i;
                row.findViewById(R.id.gb_item_installed_lv_isChecked).performClick();
            }
        }
        View added = apps.getAdapter().getView(racer, null, apps);
        assertFalse(added.findViewById(R.id.gb_item_installed_lv_isChecked).isEnabled());

        GameBoostActivity games = Robolectric.buildActivity(GameBoostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = games.findViewById(R.id.add_games_in_gv);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Racer", ((TextView) cell.findViewById(R.id.gb_item_add_gv_in_text)).getText().toString());
        assertEquals(GameBoostService.class.getName(),
                shadowOf(games).getNextStartedService().getComponent().getClassName());
    }
}
