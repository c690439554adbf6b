package com.pelterel.library.applock.model;

/**
 * One row of an app list: the app's name and package, a type (a heading text, or a marker such as
 * "head") and whether the app is chosen to be locked.
 */
public class AppLockInfo {
    private String appName = "";
    private String packageName = "";
    private String type = "";
    private boolean locked = false;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }
}
