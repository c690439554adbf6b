package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment status of packages: "1" is a protected payment app, "0" one removed from the list.
 */
public class PaymentTable extends DatabaseTable {
    static final String TABLE = "payments";

    PaymentTable(SQLiteDatabase database) {
        super(database, TABLE, "packageName text primary key, status text");
    }

    /**
     * The protected apps (status "1") that are still installed, with name and icon from the app
     * list.
     */
    public List<AppInfo> getAll() {
        List<AppInfo> apps = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + AppListTable.COLUMNS + " from "
                + AppListTable.TABLE + " a join " + TABLE + " p on a.packageName = p.packageName"
                + " where p.status=?", new String[]{"1"});
        while (cursor.moveToNext()) {
            AppInfo app = AppListTable.toAppInfo(cursor);
            app.setStatus("1");
            app.setSelected(true);
            apps.add(app);
        }
        cursor.close();
        return apps;
    }

    public boolean contains(String packageName) {
        return hasRow("packageName", packageName);
    }

    public void update(String packageName, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update(TABLE, values, "packageName=?", new String[]{packageName});
    }

    public void insert(String packageName, String status) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("status", status);
        database.insert(TABLE, null, values);
    }
}
