/*
 * Builds and upgrades the SQLite schema for the battery statistics: per-slot charge and discharge
 * averages, charge and discharge session samples, session history with its detail tables, and raw
 * temperature, percent and current samples. onCreate makes every table and fills charge and
 * discharge with 100 default rows through insertDefaultRows. onUpgrade runs, in ascending order,
 * each step whose threshold is above oldVersion, so a database several versions behind gets every
 * later step. Its version-4 and version-6 steps call migrateTimes and migrateHistory to convert
 * rows already stored.
 */
package app.battery2;

import app.battery.ValueTriple;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

public final class BatteryDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Volatile, so a helper stored here by one thread is seen by other threads that read the field
     * without a lock.
     */
    public static volatile BatteryDatabaseHelper instance = null;

    /**
     * Writes 100 identical rows in one INSERT. The loop appends 99 value tuples, each followed by
     * a comma, and the last tuple is appended without one so the statement ends validly. Each row
     * takes firstValue as time, secondValue as timeDay and thirdValue as timeNight, with every
     * count and mah at 0; for example (60, 70, 50) gives rows (60, 0, 0, 70, 0, 0, 50, 0, 0). _id
     * is left out, so SQLite assigns it, starting at 1 on an empty table.
     */
    public static void insertDefaultRows(SQLiteDatabase database, String tableName, ValueTriple values) {
        StringBuilder query = new StringBuilder("INSERT INTO " + tableName + "(time, count, mah, timeDay, countDay, mahDay, timeNight, countNight, mahNight) VALUES ");
        for(int index = 0; index < 99; ++index) {
            query.append("(" + values.firstValue + ", 0, 0, " + values.secondValue + ", 0, 0, " + values.thirdValue + ", 0, 0), ");
        }
        query.append("(" + values.firstValue + ", 0, 0, " + values.secondValue + ", 0, 0, " + values.thirdValue + ", 0, 0)");
        database.execSQL(query.toString());
    }

    /**
     * Cursor row i, counted from 1, is written back to the row whose _id is i, so the ids must run
     * 1, 2, 3 and so on in the order SELECT * returns the rows. The new time is column 4 times
     * 1000 plus an offset taken from column 6 of the first row only, times 60000. With column 4 =
     * 12.5 and a first-row column 6 of 2, time becomes 12500 + 120000 = 132500.
     */
    public static void migrateTimes(SQLiteDatabase database, String tableName) {
        // rewrites the time column of an existing table from its columns 4 and 6
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=\'table\' AND name=\'" + tableName + "\';", null);
        int count = cursor.getCount();
        cursor.close();
        if(count > 0) {
            Cursor table = database.rawQuery("SELECT * FROM " + tableName + ";", null);
            // An empty table has no first row to read the offset from, so nothing is updated.
            if(table.moveToFirst()) {
                // Multiplying by the long 60000L widens the product to long, so a large column
                // value does not overflow int.
                long offset = table.getInt(6) * 60000L;
                int rowCount = table.getCount();
                ContentValues values = new ContentValues();
                for(int index = 1; index <= rowCount; ++index) {
                    values.put("time", (long)(table.getDouble(4) * 1000.0 + offset));
                    database.update(tableName, values, "_id= ?", new String[]{Integer.toString(index)});
                    values.clear();
                    table.moveToNext();
                }

                table.close();
                return;
            }

            table.close();
        }
    }

    public static void migrateHistory(SQLiteDatabase database) {
        //migrate old history entries
        String history = "SELECT * FROM history";
        // Renaming first frees the name history, so the new table can be created under it with the
        // new column set while the old rows stay readable.
        database.execSQL("ALTER TABLE history " + "RENAME TO history_old;");
        database.execSQL("CREATE TABLE IF NOT EXISTS history (_id integer primary key," + "indi integer," + "time_start integer," + "time_end integer," + "first_per integer," + "last_per integer," + "mah integer," + " s_on_time integer" + ");");
        Cursor cursor = database.rawQuery(history + "_old", null);  // get the old history
        if(!cursor.moveToFirst()) {
            cursor.close();
            return;
        }

        while(true) {
            Calendar tempTime = Calendar.getInstance();
            // clear() zeroes every field, so seconds and milliseconds start at zero and only the
            // values set below count.
            tempTime.clear();
            int minute_off = cursor.getInt(8);
            // Year, month and day come from columns 1 to 3, and the time starts at midnight; the
            // month is reduced by 1 because Calendar months start at 0.
            tempTime.set(cursor.getInt(1), cursor.getInt(2) - 1, cursor.getInt(3), 0, 0);
            // 12 is Calendar.MINUTE: adding column 8 minutes gives the end time, so an offset of
            // 90 means 01:30 on that day.
            tempTime.add(12, minute_off);  // event time
            long time_end = tempTime.getTimeInMillis();
            // 13 is Calendar.SECOND: subtracting column 6 seconds from the end gives the start, so
            // 600 moves 01:30 back to 01:20.
            tempTime.add(13, -cursor.getInt(6));  // event duration
            long time_start = tempTime.getTimeInMillis();
            int indi = cursor.getInt(9);
            int first_per = cursor.getInt(4);
            int last_per = cursor.getInt(5);
            int mah = cursor.getInt(11);
            ContentValues newline = new ContentValues();
            newline.put("first_per", first_per);
            newline.put("last_per", last_per);
            newline.put("time_start", time_start);
            newline.put("time_end", time_end);
            newline.put("indi", indi);
            newline.put("mah", mah);
            // s_on_time is not put, so migrated rows hold null there.
            database.insert("history", null, newline);
            if(!cursor.moveToNext()) {
                break;
            }
        }

        cursor.close();
        database.execSQL("DROP TABLE " + "history_old;");
    }

    public BatteryDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override  // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        // Every statement uses IF NOT EXISTS, so on a database that already has some of these
        // tables only the absent ones are added; the history layout matches the one migrateHistory
        // creates.
        database.execSQL("create table IF NOT EXISTS charge (_id integer primary key,time integer,count integer,mah integer,timeDay integer,countDay integer,mahDay integer,timeNight integer,countNight integer,mahNight integer) ");
        database.execSQL("create table IF NOT EXISTS discharge (_id integer primary key,time integer,count integer,mah integer,timeDay integer,countDay integer,mahDay integer,timeNight integer,countNight integer,mahNight integer) ");
        database.execSQL("create table IF NOT EXISTS charge_session (_id integer primary key,percent integer,indi integer,avgMah integer,time integer,mahNow real) ");
        database.execSQL("create table IF NOT EXISTS discharge_session (_id integer primary key,percent integer,indi integer,avgMah integer,time integer,mahNow real) ");
        database.execSQL("create table IF NOT EXISTS history (_id integer primary key,indi integer,time_start integer,time_end integer,first_per integer,last_per integer,mah integer, s_on_time integer)");  // drain/charge session event
        database.execSQL("create table IF NOT EXISTS temperature (_id integer primary key,temperature float,time integer) ");
        database.execSQL("create table IF NOT EXISTS percent (_id integer primary key,percent integer,time integer) ");
        database.execSQL("create table IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ");
        database.execSQL("create table IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ");
        database.execSQL("CREATE TABLE IF NOT EXISTS history_info (history_id integer," + "avg integer," + "avgMah integer," + "s_off integer," + "s_off_mah integer," + "s_on integer," + "s_on_mah integer" + ") ;");
        database.execSQL("CREATE TABLE IF NOT EXISTS history_discharge (history_id integer," + "s_on integer," + "s_on_time integer," + "s_on_mah integer," + "s_off integer," + "s_off_time integer," + "s_off_mah integer," + "active_time integer," + "active_mah integer," + "deep_time integer" + ");");
        database.execSQL("CREATE TABLE IF NOT EXISTS app_info(_id integer primary key,name text,package text);");
        database.execSQL("CREATE TABLE IF NOT EXISTS usage_list (app_id integer," + "history_id integer," + "time integer," + "count integer," + "avg integer," + "avgMah integer," + "full integer," + "full_mah integer" + ") ;");
        database.execSQL("CREATE TABLE IF NOT EXISTS amperage_list (history_id integer,amperage integer,voltage integer,time integer);");

        // The tables were just created, so these rows get ids 1 to 100.
        BatteryDatabaseHelper.insertDefaultRows(database, "charge", new ValueTriple(60, 70, 50));
        BatteryDatabaseHelper.insertDefaultRows(database, "discharge", new ValueTriple(600, 180, 800));
    }

    @Override  // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // If any step throws an SQLiteException, it is thrown on, so the open fails, the upgrade
        // is rolled back and the helper keeps the old version, to run every step again next time.
        try {
            // Each block is guarded only by its own threshold, so upgrading from version 2 runs
            // every block from here down, in order.
            if(oldVersion < 3) {
                db.execSQL("create table IF NOT EXISTS percent (_id integer primary key,percent integer,time integer) ");
            }

            if(oldVersion < 4) {
                db.execSQL("create table IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ");
                db.execSQL("ALTER TABLE history " + "ADD COLUMN mah");
                // migrateTimes skips any of these four tables that does not exist, so listing the
                // *_old tables does nothing when they are absent.
                BatteryDatabaseHelper.migrateTimes(db, "charge_session");
                BatteryDatabaseHelper.migrateTimes(db, "charge_session_old");
                BatteryDatabaseHelper.migrateTimes(db, "discharge_session");
                BatteryDatabaseHelper.migrateTimes(db, "discharge_session_old");
            }

            if(oldVersion < 5) {
                db.execSQL("create table IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ");
            }

            if(oldVersion < 6) {
                // Runs after the version-4 step, so a database coming from before version 4
                // already has the mah column in history when its rows are copied.
                BatteryDatabaseHelper.migrateHistory(db);
            }

            if(oldVersion < 7) {
                // Creates the same five tables as the last five statements of onCreate, so
                // upgraded and fresh databases end with the same set.
                db.execSQL("CREATE TABLE IF NOT EXISTS history_info (history_id integer," + "avg integer," + "avgMah integer," + "s_off integer," + "s_off_mah integer," + "s_on integer," + "s_on_mah integer" + ") ;");
                db.execSQL("CREATE TABLE IF NOT EXISTS history_discharge (history_id integer," + "s_on integer," + "s_on_time integer," + "s_on_mah integer," + "s_off integer," + "s_off_time integer," + "s_off_mah integer," + "active_time integer," + "active_mah integer," + "deep_time integer" + ");");
                db.execSQL("CREATE TABLE IF NOT EXISTS app_info(_id integer primary key,name text,package text);");
                db.execSQL("CREATE TABLE IF NOT EXISTS usage_list (app_id integer," + "history_id integer," + "time integer," + "count integer," + "avg integer," + "avgMah integer," + "full integer," + "full_mah integer" + ") ;");
                db.execSQL("CREATE TABLE IF NOT EXISTS amperage_list (history_id integer,amperage integer,voltage integer,time integer);");
            }
        }
        catch(SQLiteException sqliteexception) {
            throw sqliteexception;
        }
    }
}
