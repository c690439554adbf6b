package com.elmeza.cleaner.security.deepclean.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Deep-clean scan engine on external storage. The scan methods block and are meant for a worker
 * thread, in the order prepareScan, scanThumbnailDirs, scanThumbnailPics, scanJunkFiles. Results
 * reach the CleanProxy on the scanning thread; only the final ScanFileDone is posted to the UI
 * thread.
 */
public class CleanOptions {

    private Context context;
    private CleanProxy proxy;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Installed package names, filled by prepareScan; residual folders are the ones not in it. */
    private Set<String> installedPackages = new HashSet<String>();
    /** ".thumbnails" folders found by scanThumbnailDirs. */
    private List<File> thumbnailDirs = new ArrayList<File>();

    public CleanOptions(Context context, CleanProxy proxy) {
        this.context = context;
        this.proxy = proxy;
    }

    public void prepareScan() {
        installedPackages.clear();
        try {
            List<ApplicationInfo> apps = context.getPackageManager()
                    .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            for (ApplicationInfo app : apps) {
                installedPackages.add(app.packageName);
            }
        } catch (Exception e) {
            Logger.e("CleanOptions", "", e);
        }
    }

    /**
     * Looks for ".thumbnails" folders (as DCIM/.thumbnails) down to depth levels below the storage
     * root.
     */
    public void scanThumbnailDirs(int depth) {
        thumbnailDirs.clear();
        findThumbnailDirs(Environment.getExternalStorageDirectory(), depth);
    }

    private void findThumbnailDirs(File dir, int depth) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null || depth <= 0) {
            return;
        }
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            if (child.getName().equals(".thumbnails")) {
                thumbnailDirs.add(child);
            } else {
                findThumbnailDirs(child, depth - 1);
            }
        }
    }

    /**
     * Reports every file in the found thumbnail folders (down to depth levels) by ScanPicCallBack,
     * then calls ScanPicDone once.
     */
    public void scanThumbnailPics(int depth) {
        for (File dir : thumbnailDirs) {
            reportPictures(dir, depth);
        }
        proxy.ScanPicDone();
    }

    private void reportPictures(File dir, int depth) {
        File[] children = dir.listFiles();
        if (children == null || depth <= 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                reportPictures(child, depth - 1);
            } else {
                proxy.ScanPicCallBack(child);
            }
        }
    }

    /**
     * Walks external storage down to depth levels. Every visited path goes to FileNameCallBack;
     * files named "*.ext" (any case) go to ScanFileCallBack, at most limit files per extension;
     * Android/data and Android/obb folders of packages that are not installed go to
     * ScanDelFileCallBack and are not walked further. Ends with ScanFileDone on the UI thread.
     */
    public void scanJunkFiles(String[] exts, long limit, int depth) {
        File root = Environment.getExternalStorageDirectory();
        Map<String, Long> found = new HashMap<String, Long>();
        Set<String> residualDirs = new HashSet<String>();
        if (root != null) {
            for (String area : new String[]{"data", "obb"}) {
                File[] dirs = new File(root, "Android/" + area).listFiles();
                if (dirs == null) {
                    continue;
                }
                for (File dir : dirs) {
                    if (dir.isDirectory() && !installedPackages.contains(dir.getName())) {
                        residualDirs.add(dir.getAbsolutePath());
                        proxy.ScanDelFileCallBack(dir);
                    }
                }
            }
            walkFiles(root, exts, limit, depth, found, residualDirs);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                proxy.ScanFileDone();
            }
        });
    }

    private void walkFiles(File dir, String[] exts, long limit, int depth, Map<String, Long> found,
                           Set<String> residualDirs) {
        File[] children = dir.listFiles();
        if (children == null || depth <= 0) {
            return;
        }
        for (File child : children) {
            String path = child.getAbsolutePath();
            proxy.FileNameCallBack(path);
            if (child.isDirectory()) {
                if (!residualDirs.contains(path)) {
                    walkFiles(child, exts, limit, depth - 1, found, residualDirs);
                }
                continue;
            }
            String name = child.getName().toLowerCase(Locale.US);
            for (String ext : exts) {
                if (name.endsWith("." + ext)) {
                    Long count = found.get(ext);
                    count = count == null ? 0L : count;
                    if (count < limit) {
                        found.put(ext, count + 1);
                        proxy.ScanFileCallBack(child, path);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Deletes file, or a folder with everything in it. True when it is gone afterwards.
     */
    public static boolean DelFile(Context context, File file) {
        if (file == null) {
            return false;
        }
        PreferenceUtil.deleteFolder(file);
        return !file.exists();
    }
}
