package com.elmeza.cleaner.security.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.database.SecurityDatabase;
import com.elmeza.cleaner.security.appmanager.activity.AppManagerActivityTest;
import com.elmeza.cleaner.security.payment.service.ScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaymentInActivityTest {
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void offline() {
        app = RuntimeEnvironment.getApplication();
        // No network: the scan runs on the local engine only.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void close() {
        SecurityDatabase.Uninit();
    }

    /** Installs a launchable app whose APK holds the given bytes, and files it in the app table. */
    private void install(String packageName, String label, String apkContent) throws Exception {
        File apk = folder.newFile(packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkContent.getBytes(StandardCharsets.US_ASCII));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "3.0";
        info.signatures = new Signature[] { new Signature("3082010a0282010100") };
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = folder.getRoot().getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        AppManagerActivityTest.initAppTable();
    }

    /** Runs the payment ScanService on the intent the dialog sent; returns what the scan started. */
    private static Intent scan(Intent scanIntent) {
        assertEquals(ScanService.class.getName(), scanIntent.getComponent().getClassName());
        ScanService service = Robolectric.buildService(ScanService.class, scanIntent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, scanIntent));
        // from Android 8 a foreground notification needs a channel that exists
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(service).getNextStartedActivity();
    }

    @Test
    public void anAddedPaymentAppIsScannedBeforeItOpens() throws Exception {
        install("com.example.wallet", "Wallet", "plain payment app");

        PaymentAddActivity add = Robolectric.buildActivity(PaymentAddActivity.class).setup().get();
        ListView candidates = add.findViewById(R.id.payment_add_lv);
        for (int i = 0; i < candidates.getAdapter().getCount(); i++) {
            View row = candidates.getAdapter().getView(i, null, candidates);
            if ("Wallet".equals(((TextView) row.findViewById(R.id.ps_add_lv_item_text)).getText().toString())) {
                row.findViewById(R.id.ps_add_lv_item_isChecked).performClick();
            }
        }

        PaymentInActivity protectedApps = Robolectric.buildActivity(PaymentInActivity.class).setup().get();
        GridView grid = protectedApps.findViewById(R.id.payment_in_gv);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Wallet", ((TextView) cell.findViewById(R.id.ps_in_gv_item_text)).getText().toString());
        cell.findViewById(R.id.ps_in_gv_item_image).performClick();
        Intent open = shadowOf(protectedApps).getNextStartedActivity();

        PaymentDialogActivity dialog = Robolectric.buildActivity(PaymentDialogActivity.class, open).setup().visible().get();
        Intent scanIntent = shadowOf(dialog).getNextStartedService();
        // The app opens when the 800 ms bar animation ends, the scan running meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent launch = shadowOf(dialog).getNextStartedActivity();
        assertEquals("com.example.wallet", launch.getComponent().getPackageName());
        assertTrue(dialog.isFinishing());

        assertNull(scan(scanIntent));
        assertEquals("Max is keeping your payment safe.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppHoldingTheEicarStringOpensTheThreatDialog() throws Exception {
        install("com.example.bank", "Bank", EICAR);

        Intent open = new Intent(app, PaymentDialogActivity.class)
                .putExtra(PaymentDialogActivity.PAYMENT_PACKAGE_LAUNCH, "com.example.bank");
        PaymentDialogActivity dialog = Robolectric.buildActivity(PaymentDialogActivity.class, open).setup().get();
        Intent threat = scan(shadowOf(dialog).getNextStartedService());
        assertEquals(VirusPaymentDialogActivity.class.getName(), threat.getComponent().getClassName());

        VirusPaymentDialogActivity warning = Robolectric.buildActivity(VirusPaymentDialogActivity.class, threat).setup().get();
        assertEquals("Bank", ((TextView) warning.findViewById(R.id.text_label)).getText().toString());
        assertTrue(((TextView) warning.findViewById(R.id.text_virus_name)).getText().length() > 0);
        warning.findViewById(R.id.text_uninstall).performClick();
        Intent uninstall = shadowOf(warning).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bank", uninstall.getDataString());
    }
}
