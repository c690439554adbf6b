/*
 * Android service that runs memory boost rounds on a background thread and reports available
 * memory through a static GameBoostProxy. onCreate waits for setCallback to supply the proxy,
 * reports the starting available memory, then starts boostThread. That thread calls boostMemory up
 * to retryCount times, each launching the boost executable and waiting for it to exit. StopBoost
 * sets a shared static flag that ends the rounds early and suppresses the finish report, and the
 * service stops itself in either case.
 */
package com.elmeza.cleaner.security.gameboost.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;

import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.aisecurity.service.NotificationChannels;
import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;

public class GameBoostService extends Service {
    private ActivityManager activityManager;
    private String memoryLabel = "0M";
    private long totalMemory;
    private int retryCount = 3;
    /**
     * Volatile because StopBoost writes it from another thread while boostThread reads it; it is
     * checked only between rounds, so a round already running still completes.
     */
    static volatile boolean stopRequested = false;
    /**
     * Static, so it must be set through setCallback; onCreate polls every 100 ms until it is
     * non-null.
     */
    static GameBoostProxy callback;

    public static void StopBoost() {
        stopRequested = true;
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

    // Runs the boost executable, which allocates the given number of megabytes
    // (capped) so that the system reclaims memory from other processes.
    private long boostMemory() {
        // Sizes the request from all available memory, capped at 2097152000 bytes, which becomes
        // 2000 MiB after the division below; for example 1610612736 bytes available becomes 1536.
        long mem = availableMemory() * 1;
        if (mem > 2097152000L) {
            mem = 2097152000L;
        }
        mem = mem / 0x100000;
        Logger.e("AllocateMem:" + mem);
        try {
            final Process process = Runtime.getRuntime().exec(MyApplication.sBoostExecutable + " " + mem);
            try {
                // Closing stdin gives the child end-of-file on input, and draining stderr on its
                // own thread while this thread drains stdout keeps either pipe from filling and
                // stalling the child before waitFor returns.
                process.getOutputStream().close();
                Thread errorDrainer = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drain(process.getErrorStream());
                    }
                });
                errorDrainer.start();
                drain(process.getInputStream());
                process.waitFor();
                // Joined after waitFor so stderr is fully read and closed before destroy runs in
                // the finally block.
                errorDrainer.join();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("Boost finished");
        // Always returns 0; exceptions while starting or waiting are printed and swallowed, so the
        // caller sees the same result either way.
        return 0;
    }

    /**
     * Reads the stream to end-of-file in 4096-byte chunks, discarding the data, and closes it even
     * after a read error.
     */
    private static void drain(InputStream in) {
        byte[] buffer = new byte[4096];
        try {
            while (in.read(buffer) != -1) {
            }
        } catch (IOException ignored) {
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void setCallback(GameBoostProxy callback) {
        GameBoostService.callback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, NotificationChannels.foreground(this));
        }
        stopRequested = false;
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        totalMemory = totalMemory();
        try {
            // Wait until a callback has been registered
            while (callback == null)
                Thread.sleep(100);
            // onCreate stays in the loop above until setCallback is called; an interrupt during
            // the sleep skips both the start report and the boost thread.
            callback.GameBoostStart(availableMemory());
            boostThread.start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    Thread monitorThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    long availablePercentage = availableMemory();
                    if (availablePercentage < 300 * 0x100000
                            && availablePercentage < totalMemory * 0.3) {
                        boostMemory();
                    }
                    Thread.sleep(60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    });
    Thread boostThread = new Thread(new Runnable() {
        @Override
        public void run() {
            for (int i = 0;i < retryCount;++i) {
                if (stopRequested)
                    break;
                try {
                    Logger.e(retryCount + "");
                    boostMemory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An early stop sends no finish report, but stopSelf runs either way.
            if (!stopRequested) {
                callback.GameBoostFinish(availableMemory());
            }
            stopSelf();
        }
    });
}
