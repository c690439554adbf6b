package com.elmeza.cleaner.security.aisecurity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elmeza.cleaner.security.aisecurity.TokenStore;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    /** Starts the local server; TokenStore's cached token (from an earlier server) is dropped. */
    static LocalServer startServer() throws Exception {
        Field token = TokenStore.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        return LocalServer.start(config);
    }

    @Before
    public void start() throws Exception {
        UploadService.uploadList.clear();
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** An installed app as ScanService queues it after the scan. */
    private AppInfo scanned(String packageName, int versionCode, String verdict, int listType)
            throws Exception {
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(("apk of " + packageName).getBytes());
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);

        AppInfo appInfo = new AppInfo();
        appInfo.packageName = packageName;
        appInfo.path = apk.getPath();
        appInfo.signatureMd5 = "SIG" + versionCode;
        appInfo.scanResult = verdict;
        appInfo.listType = listType;
        return appInfo;
    }

    private String entry(AppInfo appInfo, int version, String levels) {
        return PreferenceUtil.getFileMd5(appInfo.path) + "@" + appInfo.packageName + "@"
                + appInfo.signatureMd5 + "@" + version + "@" + new File(appInfo.path).length() + "@" + levels + "|";
    }

    @Test
    public void queuedResultsArePostedInOneListWithTheToken() throws Exception {
        AppInfo unjudged = scanned("com.example.fresh", 3, "", 2);
        AppInfo black = scanned("com.example.bad", 7, "black", 2);
        AppInfo white = scanned("com.example.good", 1, "white", 1);
        AppInfo cloudKnown = scanned("com.example.known", 2, "black", 0);
        AppInfo gone = scanned("com.example.gone", 5, "white", 2);
        gone.path = new File(app.getFilesDir(), "gone.apk").getPath();
        AppInfo removed = scanned("com.example.removed", 4, "white", 2);
        shadowOf(app.getPackageManager()).removePackage("com.example.removed");
        UploadService.uploadList.add(unjudged);
        UploadService.uploadList.add(black);
        UploadService.uploadList.add(white);
        UploadService.uploadList.add(cloudKnown);
        UploadService.uploadList.add(gone);
        UploadService.uploadList.add(removed);

        Intent intent = new Intent(app, UploadService.class);
        Robolectric.buildService(UploadService.class, intent).create().get().onHandleIntent(intent);

        assertTrue(UploadService.uploadList.isEmpty());
        String post = server.requests.get(server.requests.size() - 1);
        String token = TokenStore.getToken();
        assertTrue(server.tokens.contains(token));
        // black/white levels: 2/1 by verdict, in the column of the list type (0: neither);
        // an entry whose APK cannot be read, or whose app was removed since, is left out
        assertEquals("/cloud/scan token=" + token + " list="
                + entry(unjudged, 3, "0@0") + entry(black, 7, "2@0") + entry(white, 1, "0@1")
                + entry(cloudKnown, 2, "0@0"), post);
    }
}
