/*
 * Keeps scanned-app records in a local SQLite file with two tables, record and ignore, which share
 * one column set built from columnTypes and are keyed by packageName. getInstance sets the file
 * path under the app files directory, builds both create statements and runs the private
 * constructor, which migrates an old schema before creating any missing tables. Rows go in through
 * toContentValues and come out through cursorToRecord, which also turns stored icon bytes into a
 * drawable. addIgnore moves an app from record to ignore, and removeMissingRecords drops records
 * whose file is gone from disk.
 */
package com.elmeza.cleaner.security;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordDatabase {
    /**
     * Null until getInstance first runs, and null again after Uninit.
     */
    private static volatile RecordDatabase instance = null;
    /**
     * These three are assigned by getInstance before the constructor runs, because the constructor
     * reads them.
     */
    private static String dbPath = null;
    private static String createRecordSql = null;
    private static String createIgnoreSql = null;
    /**
     * Column name to SQL type for both tables; because packageName is the primary key, a second
     * insert of the same package into one table is rejected and SQLiteDatabase.insert returns -1
     * instead of adding a duplicate row.
     */
    private static final Map<String, String> columnTypes = new HashMap<String, String>() {
        {
            put("certificate", "text");
            put("dexSha1", "text");
            put("filePath", "text");
            put("imageBytes", "blob");
            put("label", "text");
            put("md5", "text");
            put("packageName", "text primary key");
            put("virusName", "text");
            put("safeType", "text");
        }
    };
    /**
     * Projection for record queries; its order follows the HashMap, which is why cursorToRecord
     * looks each column up by name rather than by position.
     */
    private static final String[] columnNames = columnTypes.keySet().toArray(
            new String[columnTypes.size()]);

    private SQLiteDatabase database = null;

    /**
     * Closes the connection if one is open and clears the singleton, so the next getInstance opens
     * a fresh connection.
     */
    public static void Uninit() {
        if (null != instance) {
            instance.database.close();
        }
        instance = null;
    }

    /**
     * Reads the cursor's current row by column name, so the query must include all nine columns;
     * getAllIgnored gets them through a null projection.
     */
    private AppInfo cursorToRecord(Cursor cursor) {
        AppInfo item = new AppInfo();

        item.certificate = cursor.getString(cursor.getColumnIndex("certificate"));
        item.dexSha1 = cursor.getString(cursor.getColumnIndex("dexSha1"));
        item.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        item.imageBytes = cursor.getBlob(cursor.getColumnIndex("imageBytes"));
        item.label = cursor.getString(cursor.getColumnIndex("label"));
        item.md5 = cursor.getString(cursor.getColumnIndex("md5"));
        item.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
        item.virusName = cursor.getString(cursor.getColumnIndex("virusName"));
        item.safeType = cursor.getString(cursor.getColumnIndex("safeType"));

        // The icon is decoded only when bytes were stored; otherwise icon stays unset.
        if (null != item.imageBytes) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(item.imageBytes, 0,
                    item.imageBytes.length);
            item.icon = new BitmapDrawable(bitmap);
        }

        return item;
    }

    // True when the record table exists but the ignore table lacks the safeType column
    private boolean isSchemaOutdated() {
        boolean ret = true;
        // A row in sqlite_master named record means the record table exists.
        Cursor cursor = database
                .rawQuery(String
                        .format("select sql from sqlite_master where type = 'table' and name = '%s'",
                                "record"), null);
        if (null != cursor && cursor.moveToFirst()) {
            cursor.close();
            // LIMIT 0 returns column names without reading any rows, and getColumnIndex gives -1
            // when safeType is missing.
            cursor = database.rawQuery("SELECT * FROM ignore LIMIT 0", null);
            if (null == cursor || -1 != cursor.getColumnIndex("safeType")) {
                ret = false;
            }
        } else {
            ret = false;
        }
        // The first cursor was already closed before reassignment, so this closes either the
        // ignore cursor or a first cursor that had no row.
        if (null != cursor) {
            cursor.close();
        }

        return ret;
    }

    /**
     * Every column is written, including packageName, so updateRecord rewrites the key with the
     * same value it matches on.
     */
    private ContentValues toContentValues(AppInfo item) {
        ContentValues values = new ContentValues();

        values.put("certificate", item.certificate);
        values.put("dexSha1", item.dexSha1);
        values.put("filePath", item.filePath);
        values.put("imageBytes", item.imageBytes);
        values.put("label", item.label);
        values.put("md5", item.md5);
        values.put("packageName", item.packageName);
        values.put("virusName", item.virusName);
        values.put("safeType", item.safeType);

        return values;
    }

    /**
     * Appends "name type," per column, then overwrites the last comma with the closing
     * parenthesis; for columns a text and b blob the result is "create table if not exists t(a
     * text,b blob)".
     */
    private static String buildCreateTableSql(String tableName) {
        StringBuilder sql = new StringBuilder("create table if not exists "
                + tableName + "(");
        for (String col: columnTypes.keySet()) {
            sql.append(String.format("%s %s,", col, columnTypes.get(col)));
        }
        sql.setCharAt(sql.length() - 1, ')');
        return sql.toString();

    }

    public static RecordDatabase getInstance() {
        if (null == instance) {
            // The path is taken from MyApplication.sFilesDir on the first call and not recomputed
            // while the instance lives.
            dbPath = MyApplication.sFilesDir + "/record.db";
            createRecordSql = buildCreateTableSql("record");
            createIgnoreSql = buildCreateTableSql("ignore");
            // Runs only after the path and both statements are set, since the constructor uses all
            // three.
            instance = new RecordDatabase();
        }

        return instance;
    }

    private RecordDatabase() {
        database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // An outdated database has record dropped, and recreated below with the current columns,
        // and gets the missing safeType column added to ignore, which keeps its rows, because
        // create-if-not-exists leaves an existing table as it is.
        if (isSchemaOutdated()) {
            database.execSQL("drop table record");
            database.execSQL("alter table ignore add column safeType text");
        }
        database.execSQL(createRecordSql);
        database.execSQL(createIgnoreSql);
        AppLog.d("RecordDatabase", createRecordSql);
        AppLog.d("RecordDatabase", columnNames.toString());
    }

    /**
     * Returns every record row in query order, or an empty list when the table is empty.
     */
    public List<AppInfo> getAllRecords() {
        List<AppInfo> list = new LinkedList<AppInfo>();

        Cursor cursor = database.query("record", columnNames, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            list.add(cursorToRecord(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Matches on packageName; when no row matches, nothing changes and no row is inserted.
     */
    public void updateRecord(AppInfo item) {
        AppLog.d("RecordDatabase", "updateRecord:" + item.packageName);
        database.update("record", toContentValues(item), "packageName=?",
                new String[] { item.packageName });
    }

    /**
     * moveToNext on a fresh cursor reports whether at least one matching row exists.
     */
    public boolean isRecorded(String packageName) {
        boolean ret = false;
        Cursor cursor = database.query("record", columnNames,
                "packageName=?", new String[] { packageName }, null, null, null);
        ret = cursor.moveToNext();
        cursor.close();

        return ret;
    }

    /**
     * Records with a null or empty filePath are kept; the loop walks a list read beforehand, so
     * deleting rows does not disturb it.
     */
    public void removeMissingRecords() {
        List<AppInfo> list = getAllRecords();

        for (AppInfo item: list) {
            if ((null != item.filePath) && (item.filePath.length() > 0)) {
                if (!new File(item.filePath).exists()) {
                    removeRecordItem(item);
                }
            }
        }
    }

    /**
     * A package already in record is rejected by the primary key, so existing rows are changed
     * through updateRecord.
     */
    public void addRecord(AppInfo item) {
        AppLog.d("RecordDatabase", "addRecord:" + item.packageName);
        database.insert("record", null, toContentValues(item));
    }

    public void removeRecord(String packageName) {
        AppLog.d("RecordDatabase", "removeRecord:" + packageName);
        database.delete("record", "packageName=?",
                new String[] { packageName });
    }

    /**
     * String.valueOf turns a null argument into the text "null", which matches only rows holding
     * that text, not NULL rows; count(*) always yields one row, so moveToFirst succeeds.
     */
    public int countBySafeType(String safeType) {
        int ret = 0;
        Cursor cursor = database
                .rawQuery(String.format(
                        "select count(*) from %s where safeType=?", "record"),
                        new String[] { String.valueOf(safeType) });
        cursor.moveToFirst();
        ret = cursor.getInt(0);
        cursor.close();
        return ret;
    }

    public List<AppInfo> getAllIgnored() {
        List<AppInfo> list = new LinkedList<AppInfo>();
        // A null projection selects every column of ignore, which cursorToRecord needs.
        Cursor cursor = database.query("ignore", null, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            list.add(cursorToRecord(cursor));
        }
        cursor.close();
        return list;
    }

    public void removeRecordItem(AppInfo item) {
        removeRecord(item.packageName);
    }

    public List<AppInfo> getRecordsBySafeType(String safeType) {
        List<AppInfo> list = new LinkedList<AppInfo>();
        Cursor cursor = database.query("record", columnNames, "safeType=?",
                new String[] { safeType }, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursorToRecord(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Inserts into ignore and then deletes any record row, so the package ends up only in ignore;
     * when it is already ignored, the call does nothing, record included.
     */
    public void addIgnore(AppInfo v) {
        if (!isIgnored(v.packageName)) {
            database.insert("ignore", null, toContentValues(v));
            if (isRecorded(v.packageName)) {
                removeRecord(v.packageName);
            }
        }
    }

    public boolean isIgnored(String pakgeName) {
        boolean ret = false;

        Cursor cursor = database.query("ignore", null, "packageName=?",
                new String[] { pakgeName }, null, null, null);
        ret = cursor.moveToNext();
        cursor.close();

        return ret;
    }

    /**
     * Deleting a package that is not ignored changes nothing.
     */
    public void removeIgnore(String packageName) {
        database.delete("ignore", "packageName=?",
                new String[] { packageName });
    }

}
