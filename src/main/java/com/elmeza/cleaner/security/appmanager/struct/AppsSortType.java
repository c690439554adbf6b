/*
 * Order for an app list: descending, ascending, or no direction.
 */
package com.elmeza.cleaner.security.appmanager.struct;

public enum AppsSortType {
    TYPE_DEST, //降
    TYPE_ASCE, //升
    TYPE_NULL
}
