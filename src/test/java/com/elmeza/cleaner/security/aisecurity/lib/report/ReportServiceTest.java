package com.elmeza.cleaner.security.aisecurity.lib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elmeza.cleaner.security.aisecurity.TokenStore;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        // static state of earlier tests: TokenStore's token from an earlier server, and a
        // ReportManager bound to an earlier test's application
        Field token = TokenStore.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(null, null);
        Field manager = ReportManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        ReportManager.unRegisterGameReceiver(app);
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        server = LocalServer.start(config);
    }

    @After
    public void stop() {
        ReportManager.unRegisterGameReceiver(app);
        server.stop();
    }

    /** What a launch report ends in: the receiver's start of ReportService, run here. */
    private void runReportService() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ReportService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(ReportService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void gameLaunchIsPostedWithTheToken() {
        ReportManager.getInstance(app).reportGameLaunch("1", "com.example.hotgame");
        runReportService();

        String post = server.requests.get(server.requests.size() - 1);
        String token = TokenStore.getToken();
        assertTrue(server.tokens.contains(token));
        assertTrue(post, post.matches("/cloud/apps token=" + token + " list=com\\.example\\.hotgame@1@\\d{13}"));
    }

    @Test
    public void offlineLaunchesAreCachedAndSentBeforeTheNextOnlineOne() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ReportManager.getInstance(app).report("2", "com.example.wallet");
        runReportService();
        assertEquals(1, ClickCache.getInstance().getClickCount("GAME_CLICK"));
        assertTrue(server.requests.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // the screen that registered the receiver is gone; the next report registers it again
        ReportManager.unRegisterGameReceiver(app);
        ReportManager.getInstance(app).reportGameLaunch("0", "com.example.mygame");
        runReportService();

        String post = server.requests.get(server.requests.size() - 1);
        assertTrue(post, post.matches("/cloud/apps token=\\w+ list="
                + "com\\.example\\.wallet@2@\\d{13}\\|com\\.example\\.mygame@0@\\d{13}"));
        assertEquals(0, ClickCache.getInstance().getClickCount("GAME_CLICK"));
    }
}
