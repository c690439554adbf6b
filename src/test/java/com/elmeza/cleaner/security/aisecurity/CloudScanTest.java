package com.elmeza.cleaner.security.aisecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** The cloud verdicts of the scan engine, from the local replacement of the scan server. */
@RunWith(RobolectricTestRunner.class)
public class CloudScanTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private AppInfo listed;
    private AppInfo unknown;

    private AppInfo app(String packageName, String content) throws Exception {
        File file = new File(context.getCacheDir(), packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.path = file.getPath();
        info.signatureMd5 = "";
        return info;
    }

    @Before
    public void startServer() throws Exception {
        listed = app("com.cloud.listed", "bytes the cloud knows as bad");
        unknown = app("com.cloud.unknown", "bytes nobody knows");
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        config.setProperty("cloud.black.md5", PreferenceUtil.getFileMd5(listed.path));
        server = LocalServer.start(config);
        // a token cached from another test's server is unknown to this one
        Field token = TokenStore.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void configuredMd5IsAThreatAndTheTokenIsFetchedOnce() {
        new ScanProgressHelper(context, null).scan(new ArrayList<>(List.of(listed, unknown)), 0, 100);
        assertEquals("black", listed.scanResult);
        assertTrue(listed.virusName.startsWith("Trojan.Android."));
        // the unknown app went on to the local engine, which found nothing
        assertTrue(!"black".equals(unknown.scanResult));

        new ScanProgressHelper(context, null).scan(new ArrayList<>(Collections.singletonList(unknown)), 0, 100);

        List<String> requests = new ArrayList<>(server.requests);
        assertEquals(1, requests.stream().filter(r -> r.startsWith("/ai/token ")).count());
        String token = server.tokens.iterator().next();
        List<String> posts = new ArrayList<>();
        for (String request : requests) {
            if (!request.startsWith("/ai/token ")) {
                posts.add(request);
                assertTrue(request, request.contains(" token=" + token + " "));
            }
        }
        // certificate and file lookups of both scans
        assertEquals(4, posts.size());
    }
}
