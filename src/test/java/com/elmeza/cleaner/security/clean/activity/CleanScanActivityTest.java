package com.elmeza.cleaner.security.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.CleanResultActivity;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CleanScanActivityTest {

    private final File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Bytes the scan counts for a cache folder: every node's own length, the folder's included. */
    static long treeSize(File file) {
        long size = file.length();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += treeSize(child);
            }
        }
        return size;
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void backDuringTheScanOpensNoResultScreen() throws Exception {
        CleanScanActivity activity = Robolectric.buildActivity(CleanScanActivity.class).create().get();
        activity.findViewById(R.id.button_back).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cleansTheCachesOfTwoAppsAndShowsTheFreedSize() throws Exception {
        install("com.example.one", "App One");
        install("com.example.two", "App Two");
        File cacheOne = new File(dataDir, "com.example.one/cache");
        write(new File(cacheOne, "a.bin"), 3000);
        File cacheTwo = new File(dataDir, "com.example.two/cache");
        write(new File(cacheTwo, "img/b.bin"), 5000);
        // any folder whose name ends in "cache" counts toward the total, only "cache" names an app row
        File codeCache = new File(dataDir, "com.example.one/code_cache");
        write(new File(codeCache, "c.bin"), 700);
        File kept = write(new File(dataDir, "com.example.one/files/keep.txt"), 100);
        long junk = treeSize(cacheOne) + treeSize(cacheTwo) + treeSize(codeCache);

        CleanScanActivity activity = Robolectric.buildActivity(CleanScanActivity.class).setup().get();
        View cleanButton = activity.findViewById(R.id.button_clean);
        waitFor(() -> cleanButton.getVisibility() == View.VISIBLE);

        // the storage total on top, then the apps by size
        ListView list = activity.findViewById(R.id.listview_junk);
        assertEquals(3, list.getAdapter().getCount());
        CleanScanActivity.JunkItem first = (CleanScanActivity.JunkItem) list.getAdapter().getItem(1);
        CleanScanActivity.JunkItem second = (CleanScanActivity.JunkItem) list.getAdapter().getItem(2);
        assertEquals("App Two", first.label);
        assertEquals(treeSize(cacheTwo) - cacheTwo.length(), first.size);
        assertEquals("App One", second.label);
        assertEquals(treeSize(cacheOne) - cacheOne.length(), second.size);
        assertEquals(junk, ((CleanScanActivity.JunkItem) list.getAdapter().getItem(0)).size);

        cleanButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(junk, result.getLongExtra("INTENT_STORAGE_FREED", -1));
        assertFalse(cacheOne.exists());
        assertFalse(cacheTwo.exists());
        assertFalse(codeCache.exists());
        assertTrue(kept.exists());

        CleanResultActivity resultActivity = Robolectric.buildActivity(CleanResultActivity.class, result).setup().get();
        Pair<String, String> shown = SizeFormatter.makeSize(junk);
        assertEquals(shown.first, ((TextView) resultActivity.findViewById(R.id.freed_storage)).getText().toString());
        assertEquals(shown.second, ((TextView) resultActivity.findViewById(R.id.freed_storage_unit)).getText().toString());
    }
}
