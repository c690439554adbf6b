package com.elmeza.cleaner.security.aisecurity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The record table under the names the scan screens use.
 */
public class ScanRecordTable extends AppRecordTable {

    ScanRecordTable(SQLiteDatabase database, IgnoreTable ignoreTable) {
        super(database, ignoreTable);
    }

    /**
     * Rows are read from the database on every query, so there is no cached copy to drop.
     */
    public void reload() {
    }

    /**
     * Drops the records whose APK file no longer exists; records with no file path are kept.
     */
    public void clearAll() {
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        for (AppInfo item : readAll(cursor)) {
            if ((null != item.path) && (item.path.length() > 0)) {
                if (!new File(item.path).exists()) {
                    remove(item.packageName);
                }
            }
        }
    }

    /**
     * Records whose verdict is type ("black" or "white").
     */
    public ArrayList<AppInfo> queryByListType(String type) {
        return queryByType(type);
    }

    public void deleteInfo(AppInfo item) {
        remove(item.packageName);
    }
}
