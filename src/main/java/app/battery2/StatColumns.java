/*
 * Looks up, once per cursor, the positions of the nine average columns shared by the charge and
 * discharge tables, so rows can be read by index; a name the cursor lacks gets -1. The fields are
 * final, so an instance stays tied to the column layout of the cursor it was built from.
 */
package app.battery2;

import android.database.Cursor;

public final class StatColumns {
    public final int timeColumn;
    public final int countColumn;
    public final int mahColumn;
    public final int timeDayColumn;
    public final int countDayColumn;
    public final int mahDayColumn;
    public final int timeNightColumn;
    public final int countNightColumn;
    public final int mahNightColumn;

    public StatColumns(Cursor cursor) {
        super();
        this.timeColumn = cursor.getColumnIndex("time");
        this.countColumn = cursor.getColumnIndex("count");
        this.mahColumn = cursor.getColumnIndex("mah");
        this.timeDayColumn = cursor.getColumnIndex("timeDay");
        this.countDayColumn = cursor.getColumnIndex("countDay");
        this.mahDayColumn = cursor.getColumnIndex("mahDay");
        this.timeNightColumn = cursor.getColumnIndex("timeNight");
        this.countNightColumn = cursor.getColumnIndex("countNight");
        this.mahNightColumn = cursor.getColumnIndex("mahNight");
    }
}
