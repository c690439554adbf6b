package com.elmeza.cleaner.security.aisecurity.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.aisecurity.util.ImageUtils;
import com.elmeza.cleaner.security.aisecurity.util.Logger;

import java.util.ArrayList;

/**
 * Scan records, one row per package, with the verdict ("white"/"black") in scanResult. Whether a
 * package is on the ignore list is answered by the ignore table.
 */
public class AppRecordTable extends DatabaseTable {
    /** The columns of an AppInfo, shared by the record and ignore tables. */
    static final String INFO_COLUMNS = "label text, path text, iconBytes blob, signatureMd5 text, "
            + "fileMd5 text, version text, scanResult text, listType integer, virusName text, "
            + "description text, riskLevel integer";

    private final IgnoreTable ignoreTable;

    AppRecordTable(SQLiteDatabase database, IgnoreTable ignoreTable) {
        super(database, "record", "packageName text primary key, " + INFO_COLUMNS);
        this.ignoreTable = ignoreTable;
    }

    static ContentValues toContentValues(AppInfo item) {
        ContentValues values = new ContentValues();
        values.put("packageName", item.packageName);
        values.put("label", item.label);
        values.put("path", item.path);
        values.put("iconBytes", item.iconBytes);
        values.put("signatureMd5", item.signatureMd5);
        values.put("fileMd5", item.fileMd5);
        values.put("version", item.version);
        values.put("scanResult", item.scanResult);
        values.put("listType", item.listType);
        values.put("virusName", item.virusName);
        values.put("description", item.description);
        values.put("riskLevel", item.riskLevel);
        return values;
    }

    /**
     * A row with icon bytes gets its icon decoded from them.
     */
    static AppInfo cursorToRecord(Cursor cursor) {
        AppInfo item = new AppInfo();
        item.packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
        item.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        item.iconBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("iconBytes"));
        item.signatureMd5 = cursor.getString(cursor.getColumnIndexOrThrow("signatureMd5"));
        item.fileMd5 = cursor.getString(cursor.getColumnIndexOrThrow("fileMd5"));
        item.version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
        item.scanResult = cursor.getString(cursor.getColumnIndexOrThrow("scanResult"));
        item.listType = cursor.getInt(cursor.getColumnIndexOrThrow("listType"));
        item.virusName = cursor.getString(cursor.getColumnIndexOrThrow("virusName"));
        item.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        item.riskLevel = cursor.getInt(cursor.getColumnIndexOrThrow("riskLevel"));
        if (null != item.iconBytes) {
            item.icon = ImageUtils.byteArrayToDrawable(item.iconBytes);
        }
        return item;
    }

    static ArrayList<AppInfo> readAll(Cursor cursor) {
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();
        while (cursor.moveToNext()) {
            list.add(cursorToRecord(cursor));
        }
        cursor.close();
        return list;
    }

    public boolean exists(String packageName) {
        return hasRow("packageName", packageName);
    }

    /**
     * For a package already recorded the insert fails; use update for existing packages.
     */
    public void insert(AppInfo item) {
        Logger.d("SecurityDatabase", "insert record:" + item.packageName);
        database.insert(tableName, null, toContentValues(item));
    }

    /**
     * Only changes an existing row; a package with no record gets no new row.
     */
    public void update(AppInfo item) {
        Logger.d("SecurityDatabase", "update record:" + item.packageName);
        database.update(tableName, toContentValues(item), "packageName=?",
                new String[] { item.packageName });
    }

    public void remove(String packageName) {
        database.delete(tableName, "packageName=?", new String[] { packageName });
    }

    /**
     * Records whose verdict is type, ignored ones included.
     */
    public ArrayList<AppInfo> queryByType(String type) {
        return readAll(database.query(tableName, null, "scanResult=?", new String[] { type },
                null, null, null));
    }

    public int countByType(String type) {
        Cursor cursor = database.rawQuery("select count(*) from record where scanResult=?",
                new String[] { type });
        cursor.moveToFirst();
        int ret = cursor.getInt(0);
        cursor.close();
        return ret;
    }

    public boolean isIgnored(String packageName) {
        return ignoreTable.isIgnored(packageName);
    }
}
