/*
 * Keeps string-keyed long values in a SQLite table with a TEXT primary key and a LONG value
 * column. The pairs move in and out as BatteryDbHelper objects, whose key and value fields carry
 * the data. insert replaces any row with the same id, so there is at most one value per key and
 * findById sees the latest write.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.gms.internal.measurement.F2_2;

import dialogs.BaseDialog;
import strings.WindowUtils;
import app.battery2.BatteryDbHelper;

public final class LongValueDao extends BaseDialog {
    public static final String tableName = new String(new byte[]{});
    public static final String idColumn = new String(new byte[]{});
    public static final String valueColumn = new String(new byte[]{});
    public static final String createTableSql = F2_2.n(WindowUtils.builderOf("CREATE TABLE IF NOT EXISTS ", LongValueDao.tableName, " (", LongValueDao.idColumn, " TEXT PRIMARY KEY,"), LongValueDao.valueColumn, " LONG)");

    public final BatteryDbHelper findById(String id) {
        // The id is bound as a selection argument, not spliced into the SQL text.
        Cursor cursor = ((TaskDatabase) this.context).query(false, LongValueDao.tableName, new String[]{"*"}, LongValueDao.idColumn + " = ?", new String[]{String.valueOf(id)}, null, null);
        BatteryDbHelper batteryDbHelper;
        try {
            batteryDbHelper = null;
            if (cursor.moveToFirst()) {
                batteryDbHelper = new BatteryDbHelper(16, cursor.getString(cursor.getColumnIndex(LongValueDao.idColumn)), Long.valueOf(cursor.getLong(cursor.getColumnIndex(LongValueDao.valueColumn))));
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        cursor.close();
        return batteryDbHelper;
    }

    public final void insert(BatteryDbHelper pair) {
        ContentValues contentValues = new ContentValues();
        // pair.key must be a String and pair.value a Long, or these casts throw
        // ClassCastException.
        contentValues.put(LongValueDao.idColumn, (String) pair.key);
        contentValues.put(LongValueDao.valueColumn, (Long) pair.value);
        ((TaskDatabase) this.context).getWritableDatabase().insertWithOnConflict(LongValueDao.tableName, null, contentValues, 5);
    }

    public LongValueDao(Object obj) {
        super(obj);
    }
}
