package com.elmeza.cleaner.security.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.aisecurity.service.RateService;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.ansomware.activity.AntiRansomWareActivity;
import com.elmeza.cleaner.security.applock.activity.AppLockActivity;
import com.elmeza.cleaner.security.appmanager.activity.AppManagerActivity;
import com.elmeza.cleaner.security.appmanager.service.AppManagerService;
import com.elmeza.cleaner.security.boost.activity.BoostActivity;
import com.elmeza.cleaner.security.browser.activity.BrowserActivity;
import com.elmeza.cleaner.security.clean.activity.CleanScanActivity;
import com.elmeza.cleaner.security.deepclean.activity.DeepCleanActivity;
import com.elmeza.cleaner.security.fullscan.activity.FullScanActivity;
import com.elmeza.cleaner.security.gameboost.activity.GameBoostActivity;
import com.elmeza.cleaner.security.payment.activity.PaymentInActivity;
import com.elmeza.cleaner.security.scan.activity.DangerActivity;
import com.elmeza.cleaner.security.scan.activity.ScanVirusActivity;
import com.elmeza.cleaner.security.setting.activity.SetsActivity;
import com.elmeza.cleaner.security.wifiscan.activity.WifiActivity;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        SecurityDatabase.Uninit();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String started(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void statusCardShowsNeverScannedDangerSuspiciousAndSafe() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(app.getString(R.string.antivirus_never_scanned), text(main, R.id.text_state_description));

        AppInfo threat = new AppInfo();
        threat.packageName = "com.bad.app";
        threat.label = "Bad";
        threat.scanResult = "black";
        SecurityDatabase.getInstance().appRecordTable.insert(threat);
        PreferenceUtil.setPreferences(app, "SUSPICIOUS_COUT", 2);
        controller.pause().resume();
        assertEquals(app.getString(R.string.antivirus_in_danger), text(main, R.id.text_state));
        assertEquals(String.format(app.getString(R.string.antivirus_risks), "3"), text(main, R.id.text_state_description));

        // the threat ignored, after a scan: the suspicious items alone, then nothing
        SecurityDatabase.getInstance().ignoreTable.insert(threat);
        PreferenceUtil.setPreferences(app, "SETTING_IS_FIRST_SCAN", false);
        controller.pause().resume();
        assertEquals(app.getString(R.string.antivirus_in_suspicious), text(main, R.id.text_state));
        assertEquals(String.format(app.getString(R.string.antivirus_risks), "2"), text(main, R.id.text_state_description));
        PreferenceUtil.setPreferences(app, "SUSPICIOUS_COUT", 0);
        controller.pause().resume();
        assertEquals(app.getString(R.string.antivirus_in_safe), text(main, R.id.text_state));

        main.findViewById(R.id.layout_state).performClick();
        assertEquals(DangerActivity.class.getName(), started(main));
    }

    @Test
    public void tilesAndDrawerOpenEveryFeature() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the home screen has the app table filled for the lists the drawer's tools read
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(AppManagerService.class.getName(), init.getComponent().getClassName());
        assertEquals(AppManagerService.APPMANAGER_INIT, init.getAction());
        int[] tiles = {R.id.image_scan, R.id.layout_boost, R.id.layout_clean, R.id.layout_wifi, R.id.layout_self_lock,
                R.id.layout_state};
        Class<?>[] screens = {ScanVirusActivity.class, BoostActivity.class, CleanScanActivity.class,
                WifiActivity.class, AppLockActivity.class, ScanVirusActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }

        // the drawer, in its order below the header (no remote entry: its config is off)
        ListView drawer = main.findViewById(R.id.left_drawer);
        Object[] entries = {AppManagerActivity.class, GameBoostActivity.class, PaymentInActivity.class,
                BrowserActivity.class, FullScanActivity.class, DeepCleanActivity.class, AntiRansomWareActivity.class,
                SetsActivity.class, RateService.class, "https://social.example/page"};
        assertEquals(entries.length + 1, drawer.getAdapter().getCount());
        for (int position = 1; position <= entries.length; position++) {
            drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
            Object expected = entries[position - 1];
            if (expected == RateService.class) {
                assertEquals(RateService.class.getName(),
                        shadowOf(app).getNextStartedService().getComponent().getClassName());
                assertTrue(PreferenceUtil.gettPreferences(app, "IS_FIRST_RATE", false));
                shadowOf(main).getNextStartedActivity(); // the store page
            } else {
                assertEquals(expected instanceof Class ? ((Class<?>) expected).getName() : expected, started(main));
            }
        }
    }

    @Test
    public void showsTheUpdateNoticeTheServerSends() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        config.setProperty("apk.hash", "NOT-THIS-BUILD");
        config.setProperty("update.msg", "Version 2 is out");
        LocalServer server = LocalServer.start(config);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(ShadowDialog.getLatestDialog());
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
            assertEquals("Version 2 is out", message.getText().toString());
        } finally {
            server.stop();
        }
    }
}
