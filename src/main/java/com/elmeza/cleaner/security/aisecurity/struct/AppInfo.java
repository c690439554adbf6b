package com.elmeza.cleaner.security.aisecurity.struct;

import android.graphics.drawable.Drawable;

/**
 * One scanned app or file: what the scan services fill, the scan engine judges and the record and
 * ignore tables store.
 */
public class AppInfo {
    public String packageName;
    public String label;
    /** APK or file path. */
    public String path;
    public Drawable icon;
    /** PNG bytes of the icon, as stored in the database. */
    public byte[] iconBytes;
    public String signatureMd5;
    public String fileMd5;
    public String version;
    /**
     * The verdict: "white", "black", or "" while not judged.
     */
    public String scanResult = "";
    /**
     * The cloud list the verdict came from; -1 until the scan sets one.
     */
    public int listType = -1;
    public String virusName;
    public String description;
    public int riskLevel;
    /**
     * Ignore-list key: the package name, or the path for a file without a package.
     */
    public String key;
    /** -1 marks an entry not yet queued for upload. */
    public int uploadState;
}
