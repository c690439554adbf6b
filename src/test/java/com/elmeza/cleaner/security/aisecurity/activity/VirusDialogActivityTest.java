package com.elmeza.cleaner.security.aisecurity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.activity.DangerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirusDialogActivityTest {

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    private static void recordThreat(String packageName) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.label = packageName;
        info.scanResult = "black";
        info.virusName = "Trojan.Android.hbagent.test";
        SecurityDatabase.getInstance().appRecordTable.insert(info);
    }

    @Test
    public void ignoredThreatsAreLeftOutOfTheCountAndSeveralGoToTheDangerList() {
        recordThreat("com.example.old");
        recordThreat("com.example.new");
        AppInfo ignored = new AppInfo();
        ignored.packageName = "com.example.old";
        SecurityDatabase.getInstance().ignoreTable.insert(ignored);

        // the ignored one is not counted: the new threat is shown with its own uninstall
        VirusDialogActivity single = Robolectric.buildActivity(VirusDialogActivity.class).setup().get();
        assertEquals("com.example.new", ((TextView) single.findViewById(R.id.text_label)).getText().toString());
        single.findViewById(R.id.text_uninstall).performClick();
        Intent uninstall = shadowOf(single).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.new", uninstall.getDataString());
        assertTrue(single.isFinishing());

        recordThreat("com.example.third");
        VirusDialogActivity several = Robolectric.buildActivity(VirusDialogActivity.class).setup().get();
        assertEquals("2 threats found", ((TextView) several.findViewById(R.id.text_label)).getText().toString());
        assertEquals(View.GONE, several.findViewById(R.id.text_virus_name).getVisibility());
        several.findViewById(R.id.text_uninstall).performClick();
        assertEquals(DangerActivity.class.getName(),
                shadowOf(several).getNextStartedActivity().getComponent().getClassName());
    }
}
