package com.elmeza.cleaner.security.appmanager.struct;

/**
 * Key to sort the app list by, one per constant.
 */
public enum AppsSortTag {
    TYPE_SIZE,     // Sort by size
    TYPE_DATE,     // Sort by date
    TYPE_NAME      // Sort by name
}
