/*
 * Reads a two-column table, a TEXT primary key and a t column, into a list of IdTimestamp objects.
 * createTableSql creates the table only when it is missing, so running it again leaves existing
 * rows intact.
 */
package belvera.android.library;

import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import dialogs.BaseDialog;
import strings.WindowUtils;

public final class IdTimestampDao extends BaseDialog {
    public static final String tableName = new String(new byte[]{});
    public static final String keyColumn = new String(new byte[]{105, 100});
    public static final String createTableSql = WindowUtils.concat("CREATE TABLE IF NOT EXISTS ", IdTimestampDao.tableName, " (", IdTimestampDao.keyColumn, " TEXT PRIMARY KEY,t TEXT)");
    /**
     * Returns every row in query order. An empty table or a null cursor yields an empty list, and
     * the finally block closes the cursor even when reading a row throws.
     */
    public final List listEntries() {
        Cursor cursor = null;
        LinkedList entries = new LinkedList();
        try {
            cursor = ((TaskDatabase) this.context).query(false, IdTimestampDao.tableName, new String[]{"*"}, null, new String[0], null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    entries.add(new IdTimestamp(cursor.getString(cursor.getColumnIndex(IdTimestampDao.keyColumn)), cursor.getString(cursor.getColumnIndex(""))));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    public IdTimestampDao(Object obj) {
        super(obj);
    }
}
