package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's list of installed packages, one row per package, each filed under a type
 * (user or system app). The game and payment tables are joined to it by package name.
 */
public class AppListTable extends DatabaseTable {
    static final String TABLE = "app_list";
    /**
     * The type AppManagerUtil files user apps under; games and payment apps are chosen from these.
     */
    static final String USER_TYPE = "APPMANAGER_USER_TYPE";
    static final String COLUMNS = "a.packageName, a.name, a.version, a.lastUpdateTime, a.icon";

    AppListTable(SQLiteDatabase database) {
        super(database, TABLE, "packageName text primary key, name text, version text, "
                + "lastUpdateTime integer, icon blob, type text");
    }

    /**
     * Reads a row selected with COLUMNS (in that order).
     */
    static AppInfo toAppInfo(Cursor cursor) {
        AppInfo app = new AppInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(3),
                cursor.getString(2));
        app.setIconBytes(cursor.getBlob(4));
        return app;
    }

    /**
     * A package already listed is replaced (an update brings a new version and date).
     */
    public void addApp(AppInfo app, String type) {
        ContentValues values = new ContentValues();
        values.put("packageName", app.getPackageName());
        values.put("name", app.getAppName());
        values.put("version", app.getVersionName());
        values.put("lastUpdateTime", app.getLastUpdateTime());
        values.put("icon", app.getIconBytes());
        values.put("type", type);
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveApp(AppInfo app, String type) {
        addApp(app, type);
    }

    public void deleteApp(String packageName) {
        database.delete(TABLE, "packageName=?", new String[]{packageName});
    }

    public List<AppInfo> getAppsByType(String type) {
        List<AppInfo> apps = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + COLUMNS + " from " + TABLE + " a where a.type=?",
                new String[]{type});
        while (cursor.moveToNext()) {
            apps.add(toAppInfo(cursor));
        }
        cursor.close();
        return apps;
    }

    /**
     * Empties only this table; scan records, games and payment choices stay.
     */
    public void clear() {
        database.delete(TABLE, null, null);
    }
}
