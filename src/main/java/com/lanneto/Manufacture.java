package com.lanneto;

import android.content.Context;

import com.elmeza.cleaner.security.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Vendor names by the first three bytes of a MAC (the OUI), read from R.raw.manufacture1. Each
 * line of that table is a vendor name, a tab, and its OUIs as six hex digits separated by spaces.
 */
public class Manufacture {
    public static final String UNKNOWN = "Unknown";

    private static Manufacture sInstance;
    private final Map<String, String> mVendors = new HashMap<String, String>();

    public static synchronized Manufacture getInstance() {
        if (sInstance == null) {
            sInstance = new Manufacture();
        }
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (!mVendors.isEmpty()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.manufacture1), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                String vendor = line.substring(0, tab);
                for (String oui : line.substring(tab + 1).trim().split(" +")) {
                    mVendors.put(oui.toUpperCase(Locale.US), vendor);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** "Unknown" when the MAC is malformed or its OUI is not in the table. */
    public synchronized String getManufacture(String mac) {
        if (mac == null) {
            return UNKNOWN;
        }
        String hex = mac.replaceAll("[:\\-.]", "").toUpperCase(Locale.US);
        if (hex.length() < 6) {
            return UNKNOWN;
        }
        String vendor = mVendors.get(hex.substring(0, 6));
        return vendor != null ? vendor : UNKNOWN;
    }
}
