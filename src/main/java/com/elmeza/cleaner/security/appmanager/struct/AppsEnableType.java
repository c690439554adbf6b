package com.elmeza.cleaner.security.appmanager.struct;

/**
 * Two states for an app list: enabled apps or disabled apps.
 */
public enum AppsEnableType {
    TYPE_ENABLE,    // Enabled App
    TYPE_DISABLE    // Disabled App
}
