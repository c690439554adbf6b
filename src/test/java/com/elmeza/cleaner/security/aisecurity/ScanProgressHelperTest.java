package com.elmeza.cleaner.security.aisecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.scan.activity.ScanVirusProxy;
import static com.elmeza.cleaner.security.scan.TestFiles.EICAR;
import static com.elmeza.cleaner.security.scan.TestFiles.writeFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** The local verdict: the libtav stand-in judges each app's file, the helper reports to the proxy. */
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
    public void engineJudgesByEicarStringAndDefinitions() throws IOException {
        File dir = context.getCacheDir();
        AppInfo eicar = app("com.test.eicar", writeFile(new File(dir, "eicar.apk"), EICAR + "tail", 65500));
        AppInfo clean = app("com.test.clean", writeFile(new File(dir, "clean.apk"), "nothing here", 100));
        AppInfo listed = app("com.test.listed", writeFile(new File(dir, "listed.apk"), "known bad bytes", 10));
        // a definitions file beside the one MyApplication copied from the assets
        String listedMd5 = PreferenceUtil.getFileMd5(listed.path);
        writeFile(new File(context.getFilesDir(), "test.def"), listedMd5 + " Trojan.Test.Listed\n", 0);

        final int[] calls = new int[3];
        ScanVirusProxy proxy = new ScanVirusProxy() {
            public void ScanStart() { calls[0]++; }
            public void LocalScanNum(int count) { calls[1] = count; }
            public void ScanAppDone() { calls[2]++; }
        };
        new ScanProgressHelper(context, null, proxy).scan(Arrays.asList(eicar, clean, listed), 0, 100);

        assertEquals("black", eicar.scanResult);
        assertEquals("EICAR.TEST.NOT-A-VIRUS", eicar.virusName);
        assertEquals("black", listed.scanResult);
        assertEquals("Trojan.Test.Listed", listed.virusName);
        assertFalse("black".equals(clean.scanResult));
        assertNull(clean.virusName);
        // every app went to the local engine, and each one reported back
        assertEquals(1, calls[0]);
        assertEquals(3, calls[1]);
        assertEquals(3, calls[2]);
    }
}
