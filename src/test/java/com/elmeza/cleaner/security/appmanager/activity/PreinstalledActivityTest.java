package com.elmeza.cleaner.security.appmanager.activity;

import static com.elmeza.cleaner.security.appmanager.activity.AppManagerActivityTest.idle;
import static com.elmeza.cleaner.security.appmanager.activity.AppManagerActivityTest.initAppTable;
import static com.elmeza.cleaner.security.appmanager.activity.AppManagerActivityTest.packageInfo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreinstalledActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    @Test
    public void listsSystemAppsAndSendsOneToItsSystemDetails() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(packageInfo("com.example.tool", "System Tool", ApplicationInfo.FLAG_SYSTEM));
        initAppTable();

        PreinstalledActivity activity = Robolectric.buildActivity(PreinstalledActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.pre_installed_lv);
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("System Tool", ((TextView) row.findViewById(R.id.am_preinstalled_item_name)).getText().toString());

        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.am_preinstalled_info_dialog_op).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.tool", details.getDataString());

        activity.findViewById(R.id.pre_installed_disabled_apps).performClick();
        assertEquals(DisabledAppsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
