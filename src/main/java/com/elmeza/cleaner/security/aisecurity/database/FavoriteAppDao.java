package com.elmeza.cleaner.security.aisecurity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed user apps with their payment status ("0" when never set): the apps
 * PaymentAddActivity offers to protect.
 */
public class FavoriteAppDao {
    private SQLiteDatabase database;

    FavoriteAppDao(SQLiteDatabase database) {
        this.database = database;
    }

    public List<AppInfo> getAll() {
        List<AppInfo> apps = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + AppListTable.COLUMNS + ", t.status from "
                + AppListTable.TABLE + " a left join " + PaymentTable.TABLE + " t on a.packageName = t.packageName"
                + " where a.type=?", new String[]{AppListTable.USER_TYPE});
        while (cursor.moveToNext()) {
            AppInfo app = AppListTable.toAppInfo(cursor);
            if (!cursor.isNull(5)) {
                app.setStatus(cursor.getString(5));
            }
            apps.add(app);
        }
        cursor.close();
        return apps;
    }
}
