package com.elmeza.cleaner.security.aisecurity.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad unit ids and the drawer's extra menu entry by key. There is no remote configuration, so
 * every key has its local default "0", which callers read as "off".
 */
public class AdConfig {
    private static final String[] KEYS = {
            "fb_menu_title", "fb_menu_url",
            "id_clean_native", "id_clean_interstitial", "id_deep_clean_native",
            "id_show_wall_native_l", "id_show_wall_native_m", "id_app_show_native",
            "id_uninstall_native", "id_lock_native", "id_wifi_show_native",
            "id_boost_native", "id_boost_interstitial", "id_safe_native", "id_full_scan_native"
    };
    private final Map<String, String> defaults = new HashMap<String, String>();

    public AdConfig(Context context) {
        for (String key : KEYS) {
            defaults.put(key, "0");
        }
    }

    /**
     * An unknown key gives "".
     */
    public String getAdId(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }
}
