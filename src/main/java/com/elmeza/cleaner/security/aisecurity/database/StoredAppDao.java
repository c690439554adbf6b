package com.elmeza.cleaner.security.aisecurity.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed user apps with their game flag ("0" when never set): the apps AddInstalledActivity
 * offers as games.
 */
public class StoredAppDao {
    private SQLiteDatabase database;

    StoredAppDao(SQLiteDatabase database) {
        this.database = database;
    }

    public List<AppInfo> getAll() {
        List<AppInfo> apps = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + AppListTable.COLUMNS + ", t.flag from "
                + AppListTable.TABLE + " a left join " + GameTable.TABLE + " t on a.packageName = t.packageName"
                + " where a.type=?", new String[]{AppListTable.USER_TYPE});
        while (cursor.moveToNext()) {
            AppInfo app = AppListTable.toAppInfo(cursor);
            if (!cursor.isNull(5)) {
                app.setGameFlag(cursor.getString(5));
            }
            apps.add(app);
        }
        cursor.close();
        return apps;
    }
}
