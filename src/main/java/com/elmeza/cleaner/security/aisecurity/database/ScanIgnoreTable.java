package com.elmeza.cleaner.security.aisecurity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore table with the list and removal the ignore-list screen uses.
 */
public class ScanIgnoreTable extends IgnoreTable {

    ScanIgnoreTable(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Every ignored item, each with its key set.
     */
    public List<AppInfo> getIgnoreList() {
        List<AppInfo> list = new ArrayList<AppInfo>();
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            AppInfo item = AppRecordTable.cursorToRecord(cursor);
            item.key = cursor.getString(cursor.getColumnIndexOrThrow("key"));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public void removeIgnore(String key) {
        database.delete(tableName, "key=?", new String[] { key });
    }
}
