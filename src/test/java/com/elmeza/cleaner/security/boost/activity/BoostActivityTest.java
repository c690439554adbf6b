package com.elmeza.cleaner.security.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.boost.view.CircleProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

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

    @Test
    public void boostRunsTheExecutableWithEightyPercentOfFreeMemoryAndShowsTheResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 100L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // the application copied the boost asset out (its chmod runs on its own); a wrapper notes
        // the argument and runs it
        File boost = new File(MyApplication.sBoostExecutable);
        waitFor(boost::canExecute);
        File arg = new File(context.getFilesDir(), "boost-arg");
        File wrapper = new File(context.getFilesDir(), "boost-recording");
        Files.write(wrapper.toPath(), ("#!/bin/sh\necho \"$1\" > " + arg + "\nexec " + boost + " \"$1\"\n")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(wrapper.setExecutable(true));
        MyApplication.sBoostExecutable = wrapper.getPath();

        BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
        assertEquals(activity.getString(R.string.boost_available_memory, "100M"),
                ((TextView) activity.findViewById(R.id.text_avali_mem)).getText().toString());
        CircleProgress progress = activity.findViewById(R.id.progress_view);
        waitFor(() -> !progress.isAnimating());

        activity.findViewById(R.id.button_boost).performClick();
        TextView freed = activity.findViewById(R.id.text_free_mem);
        waitFor(() -> freed.getText().length() > 0);
        assertEquals("80", new String(Files.readAllBytes(arg.toPath()), StandardCharsets.UTF_8).trim());
        assertTrue(freed.getText().toString().contains("0.0 B"));
    }
}
