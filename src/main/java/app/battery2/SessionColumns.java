/*
 * Holds the positions of the session table columns in a cursor, so rows can be read by index
 * instead of by name. The values are set directly, looked up from a cursor, or left at 0 by the
 * empty constructor.
 */
package app.battery2;

import android.database.Cursor;

public final class SessionColumns {
    public int percentColumn;
    public int indiColumn;
    public int avgMahColumn;
    public int timeColumn;
    public int mahNowColumn;
    public int timeOfDayColumn;

    public SessionColumns(int percentColumn, int indiColumn, int avgMahColumn, int timeColumn, int mahNowColumn, int timeOfDayColumn) {
        this.percentColumn = percentColumn;
        this.indiColumn = indiColumn;
        this.avgMahColumn = avgMahColumn;
        this.timeColumn = timeColumn;
        this.mahNowColumn = mahNowColumn;
        this.timeOfDayColumn = timeOfDayColumn;
    }

    /**
     * getColumnIndex returns -1 for a name the cursor lacks, such as timeOfDay in the session
     * tables created by BatteryDatabaseHelper.
     */
    public SessionColumns(Cursor cursor) {
        this.percentColumn = cursor.getColumnIndex("percent");
        this.indiColumn = cursor.getColumnIndex("indi");
        this.avgMahColumn = cursor.getColumnIndex("avgMah");
        this.timeColumn = cursor.getColumnIndex("time");
        this.mahNowColumn = cursor.getColumnIndex("mahNow");
        this.timeOfDayColumn = cursor.getColumnIndex("timeOfDay");
    }

    public SessionColumns() {
        super();
    }
}
