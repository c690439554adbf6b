package com.elmeza.cleaner.security.scan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files and installed apps the scan tests work on. */
public class TestFiles {
    /** The EICAR test string, in two parts so no file of the project holds it whole. */
    public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$" + "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    /** padding zero bytes, then text. */
    public static File writeFile(File file, String text, int padding) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[padding]);
        out.write(text.getBytes("US-ASCII"));
        out.close();
        return file;
    }

    /** Installs a user app whose APK file holds the given text. */
    public static void installApp(String packageName, String label, String content) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File apk = writeFile(new File(context.getCacheDir(), packageName + ".apk"), content, 0);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
