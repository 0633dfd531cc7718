package tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;

import app.battery2.BatteryDatabase;
import cache.ActivityHelper;

/**
 * Writes a backup of the "Databases" file in dataDir to the document at uri (kind 2, the export).
 * The battery-health settings travel in a battery_health table of the copy, which the import reads
 * back; the live database drops the table again afterwards.
 */
public final class FileTask implements Runnable {
    public final BatteryDatabase database;
    public final File dataDir;
    public final Context context;
    public final Uri uri;
    public final int kind;

    public FileTask(BatteryDatabase database, File dataDir, Context context, Uri uri, int kind) {
        this.database = database;
        this.dataDir = dataDir;
        this.context = context;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            database.createTable("battery_health");
            database.saveBatteryHealth();
            // Moves a write-ahead log into the file, so the copy holds the rows just written.
            Cursor cursor = database.database.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            cursor.moveToFirst();
            cursor.close();
            ActivityHelper.copyStream(new FileInputStream(new File(dataDir, "Databases")),
                    context.getContentResolver().openOutputStream(uri));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            database.dropTable("battery_health");
        }
    }
}
