package app.columns;

import android.database.Cursor;

/**
 * Column positions of a two-value sample table. Kind 7 is the percent table and kind 8 the
 * temperature table.
 */
public final class ColumnIndex {
    public final int timeColumn;
    public final int valueColumn;

    public ColumnIndex(Cursor cursor, int kind) {
        this.timeColumn = cursor.getColumnIndex("time");
        this.valueColumn = cursor.getColumnIndex(kind == 7 ? "percent" : "temperature");
    }
}
