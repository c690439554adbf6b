/*
 * Singleton that runs the boost executable synchronously for several rounds on the caller's thread
 * and reports the rise in available memory as a percentage. getInstance(Context) supplies the
 * ActivityManager that every memory query uses. getBoostPercent records a baseline, calls boost
 * once per round unless the static cancelled flag is set, then measures again.
 */
package com.elmeza.cleaner.security.gameboost.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;

public class GameBoostUtil {
    private volatile static GameBoostUtil instance;
    private ActivityManager activityManager;
    private int boostRounds = 3;
    private long totalMemBytes;
    private long baseAvailMemory = 0;
    private long errorResult = 31;
    /**
     * Static, and reset to false by every construction with a non-null context.
     */
    static boolean cancelled = false;

    /**
     * With a null context activityManager stays null, so any later memory query throws
     * NullPointerException, which getBoostPercent turns into returning errorResult.
     */
    public GameBoostUtil(Context context) {
        if (context != null) {
            cancelled = false;
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            totalMemBytes = totalMemory();
        }
    }

    private long totalMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    private long availableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Logger.e("availMem:" + SizeFormatter.makeSizeToString(memoryInfo.availMem));
        return memoryInfo.availMem;
    }

    // Runs the boost executable with most of the available memory (capped, in megabytes).
    private void boost() {
        // Requests 98% of available memory, capped at 2000 MiB; for example 1048576000 bytes
        // available gives 1027604480, or 980 MiB.
        long mem = (long) (availableMemory() * 0.98);
        if (mem > 2097152000L) {
            mem = 2097152000L;
        }
        mem = mem / 0x100000;
        Logger.e("AllocateMem:" + mem);
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(MyApplication.sBoostExecutable + " " + mem);
            // Blocks until the executable exits; its streams are closed only afterwards, in the
            // finally block.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                closeQuietly(process.getOutputStream());
                closeQuietly(process.getInputStream());
                closeQuietly(process.getErrorStream());
                process.destroy();
            }
        }
        Logger.e("Boost finished");
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Whichever getInstance call comes first decides the instance. A context passed later only
     * replaces an instance made without one.
     */
    public static GameBoostUtil getInstance() {
        if (instance == null) {
            instance = new GameBoostUtil(null);
        }
        return instance;
    }

    public static GameBoostUtil getInstance(Context context) {
        if (instance == null || instance.activityManager == null) {
            instance = new GameBoostUtil(context);
        }
        return instance;
    }

    public long getBoostPercent() {
        long percent;
        try {
            baseAvailMemory = availableMemory();
            for (int i = 0;i < boostRounds;++i) {
                if (cancelled) {
                    return errorResult;
                }
                Logger.e(boostRounds + "");
                boost();
            }
            // Integer arithmetic truncates: a baseline of 1000 MiB rising to 1200 MiB gives 20,
            // and the method returns 20 + 31 = 51. A zero baseline throws ArithmeticException, and
            // the method yields 31.
            percent = (availableMemory() - baseAvailMemory) * 100 / baseAvailMemory;
        } catch (Exception e) {
            return errorResult;
        }
        // The result is the measured percent plus errorResult, and errorResult alone is also what
        // comes back on cancellation or any exception.
        return percent + errorResult;
    }
}
