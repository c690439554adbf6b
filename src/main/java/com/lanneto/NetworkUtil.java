package com.lanneto;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Address and MAC of this device's Wi-Fi interface (wlan0). Neither result is ever null.
 */
public class NetworkUtil {
    private static final String WIFI_INTERFACE = "wlan0";
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String getLocalIp() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName(WIFI_INTERFACE);
            if (wlan != null) {
                for (InetAddress address : Collections.list(wlan.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0.0";
    }

    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName(WIFI_INTERFACE);
            byte[] hardware = wlan != null ? wlan.getHardwareAddress() : null;
            if (hardware != null && hardware.length == 6) {
                StringBuilder mac = new StringBuilder();
                for (byte b : hardware) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format(Locale.US, "%02x", b & 0xff));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/net/" + WIFI_INTERFACE + "/address"));
            String line = reader.readLine();
            if (line != null && line.trim().length() > 0) {
                return line.trim();
            }
        } catch (Exception e) {
            // no Wi-Fi interface
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return DEFAULT_MAC;
    }
}
