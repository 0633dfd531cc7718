/*
 * Folds one new sample into a row of a table with the charge/discharge layout, which keeps a
 * running mean of time and mah with a count, for all samples, day samples and night samples. It
 * reads the row by _id, computes each mean from the stored mean and count, and writes the changed
 * groups back. It then has BatteryDatabase reload the charge or discharge curve.
 */
package app.battery2;

import app.battery4.BatteryThresholds;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SessionUpdateTask implements Runnable {
    public final boolean endOfSession;
    public final BatteryThresholds averages;
    public final String tableName;
    public final int rowId;
    public final BatteryDatabase store;

    public SessionUpdateTask(BatteryDatabase store, String tableName, BatteryThresholds averages, int rowId, boolean endOfSession) {
        super();
        this.store = store;
        this.tableName = tableName;
        this.averages = averages;
        this.rowId = rowId;
        this.endOfSession = endOfSession;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        BatteryDatabase store = this.store;
        SQLiteDatabase database = store.database;
        String tableName = this.tableName;
        int rowId = this.rowId;
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE _id == " + rowId, null);
        double time;
        double mah;
        int count;
        double timeDay;
        double mahDay;
        int countDay;
        double timeNight;
        double mahNight;
        int countNight;
        // Columns are read by position, 1 to 9, so the table must have exactly the
        // charge/discharge column order with _id at 0.
        if (cursor != null && cursor.moveToFirst()) {
            time = cursor.getDouble(1);
            count = cursor.getInt(2);
            mah = cursor.getDouble(3);
            timeDay = cursor.getDouble(4);
            countDay = cursor.getInt(5);
            mahDay = cursor.getDouble(6);
            timeNight = cursor.getDouble(7);
            countNight = cursor.getInt(8);
            mahNight = cursor.getDouble(9);
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no matching row the counts are 0, so the -1 defaults are multiplied by 0 and
            // each mean becomes the new value alone; the later update then matches no row.
            count = 0;
            countDay = 0;
            countNight = 0;
            mahNight = -1.0;
            timeNight = -1.0;
            time = -1.0;
            timeDay = -1.0;
            mah = -1.0;
            mahDay = -1.0;
        }
        // fold the new values into the running averages; -1 marks a missing value
        ContentValues values = new ContentValues();
        BatteryThresholds averages = this.averages;
        // Each group changes only when its min field is not the -1 marker; the min fields feed
        // time and the max fields feed mah. For example, a stored time of 60 over 3 samples plus a
        // new 80 gives (60 * 3 + 80) / 4 = 65, with count 4.
        if (averages.minTemperature != -1.0) {
            int newCount = count + 1;
            values.put("mah", Double.valueOf((mah * count + averages.maxTemperature) / newCount));
            values.put("time", Double.valueOf((time * count + averages.minTemperature) / newCount));
            values.put("count", Integer.valueOf(newCount));
        }
        if (averages.minCurrent != -1.0) {
            int newCount = countDay + 1;
            values.put("mahDay", Double.valueOf((mahDay * countDay + averages.maxCurrent) / newCount));
            values.put("timeDay", Double.valueOf((timeDay * countDay + averages.minCurrent) / newCount));
            values.put("countDay", Integer.valueOf(newCount));
        }
        if (averages.minVoltage != -1.0) {
            int newCount = countNight + 1;
            values.put("mahNight", Double.valueOf((mahNight * countNight + averages.maxVoltage) / newCount));
            values.put("timeNight", Double.valueOf((timeNight * countNight + averages.minVoltage) / newCount));
            values.put("countNight", Integer.valueOf(newCount));
        }
        database.update(tableName, values, "_id= ?", new String[]{Integer.toString(rowId)});
        // The flag is the charging state: the updated table's curve is republished.
        if (this.endOfSession) {
            store.loadChargeCurve();
        } else {
            store.loadDischargeCurve();
        }
    }
}
