package com.elmeza.cleaner.security.aisecurity.database;

import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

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
     * Same as reload: drops no rows.
     */
    public void clearAll() {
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
