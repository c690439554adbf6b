package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

/**
 * Apps and files the user chose to ignore, keyed by package name (or by path for a file without
 * a package); a row holds the whole AppInfo, so the ignore list can show it.
 */
public class IgnoreTable extends DatabaseTable {

    IgnoreTable(SQLiteDatabase database) {
        super(database, "ignore", "key text primary key, packageName text, " + AppRecordTable.INFO_COLUMNS);
    }

    public boolean isIgnored(String key) {
        return hasRow("key", key);
    }

    /**
     * An item already ignored is left as it is. The key is taken from the item, else its package
     * name, else its path.
     */
    public void insert(AppInfo item) {
        if (TextUtils.isEmpty(item.key)) {
            item.key = TextUtils.isEmpty(item.packageName) ? item.path : item.packageName;
        }
        ContentValues values = AppRecordTable.toContentValues(item);
        values.put("key", item.key);
        database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
