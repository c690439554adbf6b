package com.elmeza.cleaner.security.aisecurity.lib.report;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch clicks made while offline, held in memory until ReportService can send them. All of
 * them are counted under GAME_CLICK.
 */
public class ClickCache {
    public static final String GAME_CLICK = "GAME_CLICK";

    private static volatile ClickCache instance;
    private final List<ClickRecord> clicks = new ArrayList<ClickRecord>();

    public static synchronized ClickCache getInstance() {
        if (instance == null) {
            instance = new ClickCache();
        }
        return instance;
    }

    public synchronized void addClick(String packageName, String type) {
        clicks.add(new ClickRecord(packageName, type, System.currentTimeMillis()));
    }

    /**
     * The number of cached clicks under the name; 0 for any name but GAME_CLICK.
     */
    public synchronized int getClickCount(String name) {
        return GAME_CLICK.equals(name) ? clicks.size() : 0;
    }

    /**
     * Hands out the cached clicks for sending and empties the cache.
     */
    public synchronized List<ClickRecord> getClicks() {
        List<ClickRecord> list = new ArrayList<ClickRecord>(clicks);
        clicks.clear();
        return list;
    }
}
