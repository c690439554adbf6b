package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Installed size (bytes, as text) per package, kept so an uninstall can tell how much it freed.
 */
public class PackageSizeTable extends DatabaseTable {

    PackageSizeTable(SQLiteDatabase database) {
        super(database, "package_size", "packageName text primary key, size text");
    }

    public boolean exists(String packageName) {
        return hasRow("packageName", packageName);
    }

    public void insert(String packageName, String size) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("size", size);
        database.insert(tableName, null, values);
    }

    public void update(String packageName, String size) {
        ContentValues values = new ContentValues();
        values.put("size", size);
        database.update(tableName, values, "packageName=?", new String[] { packageName });
    }

    /**
     * "0" for a package without a stored size.
     */
    public String getSize(String packageName) {
        String size = "0";
        Cursor cursor = database.query(tableName, new String[] { "size" }, "packageName=?",
                new String[] { packageName }, null, null, null);
        if (cursor.moveToNext()) {
            size = cursor.getString(0);
        }
        cursor.close();
        return size;
    }

    public void delete(String packageName) {
        database.delete(tableName, "packageName=?", new String[] { packageName });
    }
}
