package com.elmeza.cleaner.security.aisecurity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elmeza.cleaner.security.aisecurity.MyApplication;

/**
 * The app's one SQLite store, filesDir/record.db. Each table is a field; its table is created
 * when the database opens.
 */
public class SecurityDatabase {
    /**
     * Created lazily by getInstance. Uninit closes the database so the next getInstance reopens
     * the file.
     */
    private static volatile SecurityDatabase instance = null;
    private static String dbPath = null;

    final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

    public final ScanIgnoreTable ignoreTable = new ScanIgnoreTable(database);
    public final ScanRecordTable appRecordTable = new ScanRecordTable(database, ignoreTable);
    public final PackageSizeTable packageSizeTable = new PackageSizeTable(database);
    public final AppListTable appDao = new AppListTable(database);
    public final GameTable gameTable = new GameTable(database);
    public final PaymentTable paymentTable = new PaymentTable(database);
    public final StoredAppDao storedAppDao = new StoredAppDao(database);
    public final FavoriteAppDao favoriteAppDao = new FavoriteAppDao(database);

    private SecurityDatabase() {
    }

    /**
     * MyApplication.sFilesDir must be set before the first call, since the database path is built
     * from it.
     */
    public static SecurityDatabase getInstance() {
        return open(MyApplication.sFilesDir);
    }

    public static SecurityDatabase getInstance(Context context) {
        return open(context.getFilesDir().getAbsolutePath());
    }

    private static synchronized SecurityDatabase open(String filesDir) {
        if (null == instance) {
            dbPath = filesDir + "/record.db";
            instance = new SecurityDatabase();
        }
        return instance;
    }

    public static synchronized void Uninit() {
        if (null != instance) {
            instance.database.close();
        }
        instance = null;
    }
}
