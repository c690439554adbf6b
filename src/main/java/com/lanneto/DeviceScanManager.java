package com.lanneto;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sweeps the /24 of the Wi-Fi address with a pool of DeviceScanTask. Each host found and the end
 * of the sweep are delivered on the main thread. Without a Wi-Fi address the scan ends at once.
 */
public class DeviceScanManager {
    private static final int POOL_SIZE = 32;

    private ExecutorService mExecutor;
    private DeviceScanResult mResult;
    private volatile boolean mStopped;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mResult == null) {
                return;
            }
            switch (msg.what) {
                case Constant.MSG.SCAN_ONE:
                    mResult.deviceScanResult((IP_MAC) msg.obj);
                    break;
                case Constant.MSG.SCAN_OVER:
                    mResult.deviceScanFinish();
                    break;
            }
        }
    };

    public void startScan(Context context, DeviceScanResult result) {
        mResult = result;
        mStopped = false;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        int ip = info != null ? info.getIpAddress() : 0;
        if (ip == 0) {
            mHandler.sendEmptyMessage(Constant.MSG.SCAN_OVER);
            return;
        }
        // The address is in network order in the low bytes: 192.168.1.5 is 0x0501A8C0.
        String prefix = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
        final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
        mExecutor = executor;
        for (int i = 1; i < Constant.COUNT; i++) {
            executor.execute(new DeviceScanTask(prefix + i, mHandler));
        }
        executor.shutdown();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!mStopped) {
                    mHandler.sendEmptyMessage(Constant.MSG.SCAN_OVER);
                }
            }
        }).start();
    }

    public void stopScan() {
        mStopped = true;
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }
}
