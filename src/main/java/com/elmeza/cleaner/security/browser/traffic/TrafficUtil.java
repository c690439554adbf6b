package com.elmeza.cleaner.security.browser.traffic;

import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Bytes sent and received by one app (UID).
 */
public class TrafficUtil {

    /**
     * Reads /proc/uid_stat/UID/tcp_rcv and tcp_snd (older kernels), else asks TrafficStats.
     * Returns 0 when neither can tell.
     */
    public static long getTotalBytesManual(int uid) {
        long received = readLong("/proc/uid_stat/" + uid + "/tcp_rcv");
        long sent = readLong("/proc/uid_stat/" + uid + "/tcp_snd");
        if (received >= 0 && sent >= 0) {
            return received + sent;
        }
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
            return 0;
        }
        return rx + tx;
    }

    private static long readLong(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line != null ? Long.parseLong(line.trim()) : -1;
        } catch (IOException | NumberFormatException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
