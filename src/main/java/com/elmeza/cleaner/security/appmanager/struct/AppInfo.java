package com.elmeza.cleaner.security.appmanager.struct;

import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One app of the app manager, game boost and payment lists: an installed package read from the
 * database (icon as PNG bytes) or an APK file found on storage (icon as a drawable).
 */
public class AppInfo {

    private String packageName;
    private String appName;
    private String versionName;
    private long lastUpdateTime;
    private long size;
    private String path;
    private Drawable iconDrawable;
    private byte[] iconBytes;
    private boolean installed;
    private boolean selected;
    private boolean added;
    /**
     * "1" marks a game, "0" an app that is not one.
     */
    private String gameFlag = "0";
    /**
     * "1" marks a protected payment app, "0" an app that is not one.
     */
    private String status = "0";

    public AppInfo() {
    }

    public AppInfo(String packageName, String appName, long lastUpdateTime, String versionName) {
        this.packageName = packageName;
        this.appName = appName;
        this.lastUpdateTime = lastUpdateTime;
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getName() {
        return appName;
    }

    public String getLabel() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersion() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * The last update time as a date, e.g. "2024-03-05".
     */
    public String getInstallDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(lastUpdateTime));
    }

    public String getDate() {
        return getInstallDate();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIcon(Drawable icon) {
        this.iconDrawable = icon;
    }

    public byte[] getIcon() {
        return iconBytes;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public byte[] getIconData() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getGameFlag() {
        return gameFlag;
    }

    public void setGameFlag(String gameFlag) {
        this.gameFlag = gameFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
