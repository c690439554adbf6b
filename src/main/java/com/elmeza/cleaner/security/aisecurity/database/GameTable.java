package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Game flags of packages: "1" is a game of the game boost list, "0" one removed from it.
 */
public class GameTable extends DatabaseTable {
    static final String TABLE = "games";

    GameTable(SQLiteDatabase database) {
        super(database, TABLE, "packageName text primary key, flag text");
    }

    /**
     * The games (flag "1") that are still installed, with name and icon from the app list.
     */
    public List<AppInfo> getGames() {
        List<AppInfo> games = new ArrayList<>();
        Cursor cursor = database.rawQuery("select " + AppListTable.COLUMNS + " from "
                + AppListTable.TABLE + " a join " + TABLE + " g on a.packageName = g.packageName"
                + " where g.flag=?", new String[]{"1"});
        while (cursor.moveToNext()) {
            AppInfo game = AppListTable.toAppInfo(cursor);
            game.setGameFlag("1");
            game.setAdded(true);
            games.add(game);
        }
        cursor.close();
        return games;
    }

    public boolean contains(String packageName) {
        return hasRow("packageName", packageName);
    }

    public void update(String packageName, String flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        database.update(TABLE, values, "packageName=?", new String[]{packageName});
    }

    public void insert(String packageName, String flag) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("flag", flag);
        database.insert(TABLE, null, values);
    }
}
