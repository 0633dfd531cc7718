/*
 * Keeps one process-wide open helper for the "Databases" file and hands out a single shared
 * writable connection. That connection is reopened after close or when it is found closed.
 * getInstance comes first, then openDatabase or getWritableDatabase.
 */
package app.battery2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The one open helper of the "Databases" file and its open connection. */
public final class BatteryDbHelper {
    public static volatile BatteryDbHelper instance;
    public final BatteryDatabaseHelper openHelper;
    public SQLiteDatabase database;

    private BatteryDbHelper(Context context) {
        // Version 7 runs every onUpgrade step on older files.
        this.openHelper = new BatteryDatabaseHelper(context, "Databases", null, 7);
    }

    public static BatteryDbHelper getInstance(Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside it stops two racing threads from each building a helper.
        if (instance == null) {
            synchronized (BatteryDbHelper.class) {
                if (instance == null) {
                    instance = new BatteryDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            database = openHelper.getWritableDatabase();
        }
        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        return openDatabase();
    }

    public synchronized void close() {
        openHelper.close();
        // Clearing the field makes the next openDatabase call open a fresh connection through the
        // helper.
        database = null;
    }
}
