package com.elmeza.cleaner.security.fullscan.model;

import android.graphics.drawable.Drawable;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

/**
 * One row of the full-scan result. type: 1 installed app judged black, 2 APK file on storage
 * judged black, 3 infected file, 4 a protection that is off (path holds its preference key and
 * virusName what being off means).
 */
public class FullScanItem {
    public int type;
    public String name;
    public String path;
    public String packageName;
    public String version;
    public String signature;
    public String md5;
    public String virusName;
    public String description;
    public Drawable icon;
    public int riskLevel;

    public FullScanItem(AppInfo info, int type) {
        this.type = type;
        this.name = info.label;
        this.path = info.path;
        this.packageName = info.packageName;
        this.version = info.version;
        this.signature = info.signatureMd5;
        this.md5 = info.fileMd5;
        this.virusName = info.virusName;
        this.description = info.description;
        this.icon = info.icon;
        this.riskLevel = info.riskLevel;
    }

    public FullScanItem(String name, String virusName, String path, Drawable icon, int type) {
        this.type = type;
        this.name = name;
        this.virusName = virusName;
        this.path = path;
        this.icon = icon;
    }
}
