package com.elmeza.cleaner.security.aisecurity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;
import static com.elmeza.cleaner.security.scan.TestFiles.writeFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Offline, the helper sends every app to the local engine and reports each one to the proxy. */
@RunWith(RobolectricTestRunner.class)
public class ScanProgressHelperTest {
    private Context context;

    @Before
    public void offline() {
        context = RuntimeEnvironment.getApplication();
        // no network: the helper goes straight to the local engine
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static AppInfo app(String packageName, File file) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        info.path = file.getPath();
        info.signatureMd5 = "";
        return info;
    }

    @Test
    public void offlineScanHandsEveryAppToTheLocalEngine() throws IOException {
        File dir = context.getCacheDir();
        AppInfo one = app("com.test.one", writeFile(new File(dir, "one.apk"), "nothing here", 100));
        AppInfo two = app("com.test.two", writeFile(new File(dir, "two.apk"), "other bytes", 10));

        final int[] calls = new int[3];
        ScanVirusProxy proxy = new ScanVirusProxy() {
            public void ScanStart() { calls[0]++; }
            public void LocalScanNum(int count) { calls[1] = count; }
            public void ScanAppDone() { calls[2]++; }
        };
        new ScanProgressHelper(context, null, proxy).scan(Arrays.asList(one, two), 0, 100);

        // every app went to the local engine, and each one reported back
        assertEquals(1, calls[0]);
        assertEquals(2, calls[1]);
        assertEquals(2, calls[2]);
    }
}
