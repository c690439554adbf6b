package com.elmeza.cleaner.security.appmanager.struct;

/**
 * Select-all toggle state; TYPE_SELECTED means everything is already selected.
 */
public enum AppsSelectType {
    TYPE_SELECT,    // Select All
    TYPE_SELECTED   // SelectedAll
}
