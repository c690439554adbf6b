package com.elmeza.cleaner.security.browser;

import com.elmeza.cleaner.security.aisecurity.MyApplication;
import com.elmeza.cleaner.security.browser.struct.WhiteListItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the trusted domains of safe browsing. The list is stored in the app's files folder, one
 * domain a line, so it outlives Uninit and the process.
 */
public class BrowserMonitor {
    private static final String WHITE_LIST_FILE = "browser_white_list";
    private static BrowserMonitor instance;

    private final List<WhiteListItem> whiteList = new ArrayList<>();

    private BrowserMonitor() {
        load();
    }

    public static synchronized BrowserMonitor getInstance() {
        if (instance == null) {
            instance = new BrowserMonitor();
        }
        return instance;
    }

    public static synchronized void Uninit() {
        instance = null;
    }

    public synchronized void addIgnoredDomain(String domain) {
        if (domain == null || domain.isEmpty() || isIgnored(domain)) {
            return;
        }
        whiteList.add(new WhiteListItem(domain));
        save();
    }

    /**
     * A domain is trusted when it or one of its parent domains is listed: "example.com" covers
     * "www.example.com" but not "badexample.com".
     */
    public synchronized boolean isIgnored(String domain) {
        if (domain == null) {
            return false;
        }
        String host = domain.toLowerCase();
        for (WhiteListItem item : whiteList) {
            String listed = item.url.toLowerCase();
            if (host.equals(listed) || host.endsWith("." + listed)) {
                return true;
            }
        }
        return false;
    }

    /** A copy: callers may change it without touching the stored list. */
    public synchronized List<WhiteListItem> getWhiteList() {
        return new ArrayList<>(whiteList);
    }

    public synchronized void removeWhiteUrl(String url) {
        for (int i = 0; i < whiteList.size(); i++) {
            if (whiteList.get(i).url.equals(url)) {
                whiteList.remove(i);
                save();
                return;
            }
        }
    }

    private File getFile() {
        return new File(MyApplication.sFilesDir, WHITE_LIST_FILE);
    }

    private void load() {
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    whiteList.add(new WhiteListItem(line));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void save() {
        FileWriter writer = null;
        try {
            writer = new FileWriter(getFile());
            for (WhiteListItem item : whiteList) {
                writer.write(item.url + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
