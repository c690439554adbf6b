package com.elmeza.cleaner.security.aisecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    private static Object post(String url, String hash) throws Exception {
        ServerRequest.RequestParams request = new ServerRequest.RequestParams(url, 1);
        request.parameters.put("hash", hash);
        request.parameters.put("chash", "C0FFEE");
        return new ServerRequest().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request)
                .get(20, TimeUnit.SECONDS);
    }

    @Test
    public void postsTheParametersAsAFormAndHandsBackTheBody() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            config.load(in);
        }
        config.setProperty("apk.hash", "A1B2");
        LocalServer server = LocalServer.start(config);
        try {
            // the update check: the server answers code "0" for the current APK hash, "1" otherwise
            assertEquals("0", new JSONObject((String) post("https://update-server.example/update", "A1B2")).getString("code"));
            JSONObject notice = new JSONObject((String) post("https://update-server.example/update", "OLD"));
            assertEquals("1", notice.getString("code"));
            assertEquals("A new version of Security is available.", notice.getString("msg"));
            // a status other than 200 gives no body
            assertNull(post("https://update-server.example/missing", "A1B2"));
        } finally {
            server.stop();
        }
    }
}
