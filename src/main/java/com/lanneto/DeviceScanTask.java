package com.lanneto;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.util.Locale;

/**
 * Probes one address: a NetBIOS name-status query (which also fills the ARP cache), then the MAC
 * from the reply's unit id or else from /proc/net/arp. A host with a MAC is sent to the handler
 * as Constant.MSG.SCAN_ONE.
 */
public class DeviceScanTask implements Runnable {
    private static final String NO_MAC = "00:00:00:00:00:00";

    /** Name-status (NBSTAT) query for the wildcard name "*", first-level encoded. */
    private static final byte[] NBSTAT_QUERY = new byte[50];

    static {
        byte[] header = {0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        System.arraycopy(header, 0, NBSTAT_QUERY, 0, header.length);
        NBSTAT_QUERY[12] = 0x20;
        byte[] name = "CKAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".getBytes();
        System.arraycopy(name, 0, NBSTAT_QUERY, 13, 32);
        // name end (45), then type NBSTAT 0x0021 and class IN 0x0001
        NBSTAT_QUERY[47] = 0x21;
        NBSTAT_QUERY[49] = 0x01;
    }

    private final String mIp;
    private final Handler mHandler;

    public DeviceScanTask(String ip, Handler handler) {
        mIp = ip;
        mHandler = handler;
    }

    @Override
    public void run() {
        String mac = queryNetBios();
        if (mac == null) {
            mac = readArp(mIp);
        }
        if (mac == null || Thread.currentThread().isInterrupted()) {
            return;
        }
        IP_MAC device = new IP_MAC(mIp, mac);
        device.mManufacture = Manufacture.getInstance().getManufacture(mac);
        mHandler.obtainMessage(Constant.MSG.SCAN_ONE, device).sendToTarget();
    }

    /** Returns the MAC of the reply's unit id, or null without a reply or with an empty id. */
    private String queryNetBios() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(Constant.UDP_TIMEOUT);
            socket.connect(InetAddress.getByName(mIp), Constant.NETBIOS_PORT);
            byte[] buffer = new byte[1024];
            for (int i = 0; i < Constant.SCAN_COUNT; i++) {
                socket.send(new DatagramPacket(NBSTAT_QUERY, NBSTAT_QUERY.length));
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                    return parseUnitId(buffer, reply.getLength());
                } catch (SocketTimeoutException e) {
                    // no answer yet: ask again
                }
            }
        } catch (PortUnreachableException e) {
            // the host is there but has no NetBIOS service; its MAC is left to the ARP table
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return null;
    }

    /**
     * Reads the unit id (MAC) that follows the name table of a name-status reply: header (12),
     * the encoded name, type, class, TTL, length (10), the name count and 18 bytes per name.
     */
    static String parseUnitId(byte[] data, int length) {
        int pos = 12;
        if (length <= pos) {
            return null;
        }
        if ((data[pos] & 0xc0) == 0xc0) {
            pos += 2;
        } else {
            while (pos < length && data[pos] != 0) {
                pos += (data[pos] & 0xff) + 1;
            }
            pos++;
        }
        pos += 10;
        if (pos >= length) {
            return null;
        }
        int names = data[pos] & 0xff;
        pos += 1 + names * 18;
        if (pos + 6 > length) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                mac.append(':');
            }
            mac.append(String.format(Locale.US, "%02X", data[pos + i] & 0xff));
        }
        return NO_MAC.equals(mac.toString()) ? null : mac.toString();
    }

    /** The MAC that /proc/net/arp lists for ip, or null. */
    static String readArp(String ip) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip) && fields[3].matches("..(:..){5}")
                        && !NO_MAC.equals(fields[3])) {
                    return fields[3].toUpperCase(Locale.US);
                }
            }
        } catch (IOException e) {
            // unreadable from Android 10 on
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
