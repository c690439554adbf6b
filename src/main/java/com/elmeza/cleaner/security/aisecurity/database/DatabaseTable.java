package com.elmeza.cleaner.security.aisecurity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of SecurityDatabase: it is created (if missing) when SecurityDatabase opens. A new
 * table is a subclass plus one field line in SecurityDatabase.
 */
public abstract class DatabaseTable {
    protected final SQLiteDatabase database;
    protected final String tableName;

    protected DatabaseTable(SQLiteDatabase database, String tableName, String columns) {
        this.database = database;
        this.tableName = tableName;
        database.execSQL("create table if not exists " + tableName + "(" + columns + ")");
    }

    /**
     * True when a row has column = value.
     */
    protected boolean hasRow(String column, String value) {
        Cursor cursor = database.query(tableName, new String[] { column }, column + "=?",
                new String[] { value }, null, null, null);
        boolean ret = cursor.moveToNext();
        cursor.close();
        return ret;
    }
}
