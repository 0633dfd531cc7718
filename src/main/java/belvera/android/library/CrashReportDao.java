/*
 * Stores crash records in a SQLite table and reads them back as CrashRecord objects. The static
 * block assembles the CREATE TABLE statement from the column constants plus the literal columns f,
 * c, t and p. fromCursor maps one cursor row to a record, and both findLatest and listAll use it.
 * Every database call casts the inherited context to TaskDatabase, so the object handed to the
 * constructor must be one. insert assigns a fresh random UUID as the primary key and writes it
 * back onto the record.
 */
package belvera.android.library;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.UUID;

import dialogs.BaseDialog;
import strings.WindowUtils;

public final class CrashReportDao extends BaseDialog {
    public static final String tableName = new String(new byte[]{});
    public static final String idColumn = new String(new byte[]{105, 100});
    public static final String timeColumn = new String(new byte[]{101, 116});
    public static final String cdColumn = new String(new byte[]{99, 100});
    public static final String lcColumn = new String(new byte[]{108, 99});
    public static final String mcColumn = new String(new byte[]{109, 99});
    public static final String mnColumn = new String(new byte[]{109, 110});
    public static final String sxColumn = new String(new byte[]{115, 120});
    public static final String cfColumn = new String(new byte[]{99, 102});
    public static final String csColumn = new String(new byte[]{99, 115});
    public static final String cvColumn = new String(new byte[]{99, 118});
    public static final String laColumn = new String(new byte[]{108, 97});
    public static final String loColumn = new String(new byte[]{108, 111});
    public static final String sdColumn = new String(new byte[]{115, 100});
    public static final String haColumn = new String(new byte[]{104, 97});
    public static final String vaColumn = new String(new byte[]{118, 97});
    /**
     * Built once in the static block. The id column is the TEXT primary key, the time column is
     * LONG and every other column is TEXT.
     */
    public static final String createTableSql;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(CrashReportDao.tableName);
        sb.append(" (");
        sb.append(CrashReportDao.idColumn);
        sb.append(" TEXT PRIMARY KEY,");
        sb.append(CrashReportDao.timeColumn);
        sb.append(" LONG,");
        sb.append(CrashReportDao.cdColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.lcColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.mcColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.mnColumn);
        sb.append(" TEXT,f TEXT,");
        sb.append(CrashReportDao.sxColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.cfColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.csColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.cvColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.laColumn);
        sb.append(" TEXT,");
        sb.append(CrashReportDao.loColumn);
        sb.append(" TEXT,c TEXT,");
        sb.append(CrashReportDao.sdColumn);
        sb.append(" TEXT,");
        // The builder and the remaining column pieces are handed to WindowUtils.appendToString,
        // and its result becomes the finished statement.
        createTableSql = WindowUtils.appendToString(sb, CrashReportDao.haColumn, " TEXT,", CrashReportDao.vaColumn, " TEXT,t TEXT,p TEXT)");
    }

    /**
     * Looks each column up by name, so the result does not depend on the column order a select of
     * * returns. The argument order must follow the CrashRecord constructor, which differs from
     * the table order: the mcColumn and mnColumn values come before cdColumn and lcColumn.
     */
    public static CrashRecord fromCursor(Cursor cursor) {
        return new CrashRecord(cursor.getString(cursor.getColumnIndex(CrashReportDao.idColumn)), cursor.getLong(cursor.getColumnIndex(CrashReportDao.timeColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.mcColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.mnColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.cdColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.lcColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(CrashReportDao.cfColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.sxColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.csColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.cvColumn)), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex("")), cursor.getString(cursor.getColumnIndex(CrashReportDao.sdColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.haColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.vaColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.laColumn)), cursor.getString(cursor.getColumnIndex(CrashReportDao.loColumn)), cursor.getString(cursor.getColumnIndex("")));
    }

    /**
     * Builds one row from the record, inserts it and only afterwards stores the generated UUID in
     * crashRecord.reportId, so the record keeps its old id if the insert throws. Each call
     * generates a new key, so saving the same record twice gives it two distinct ids.
     */
    public final void insert(CrashRecord crashRecord) {
        ContentValues contentValues = new ContentValues();
        String uuid = UUID.randomUUID().toString();
        contentValues.put(CrashReportDao.idColumn, uuid);
        contentValues.put(CrashReportDao.timeColumn, crashRecord.timestamp);
        contentValues.put(CrashReportDao.cdColumn, crashRecord.causeName);
        contentValues.put(CrashReportDao.lcColumn, crashRecord.stackTrace);
        contentValues.put(CrashReportDao.mcColumn, crashRecord.message);
        contentValues.put(CrashReportDao.mnColumn, crashRecord.type);
        contentValues.put("", crashRecord.threadName);
        contentValues.put(CrashReportDao.cfColumn, crashRecord.buildId);
        contentValues.put(CrashReportDao.sxColumn, crashRecord.sessionId);
        contentValues.put(CrashReportDao.csColumn, crashRecord.exceptionName);
        contentValues.put(CrashReportDao.cvColumn, crashRecord.endTime);
        contentValues.put(CrashReportDao.laColumn, crashRecord.prefixKey);
        contentValues.put(CrashReportDao.loColumn, crashRecord.suffixKey);
        contentValues.put("", crashRecord.breadcrumbs);
        contentValues.put(CrashReportDao.sdColumn, crashRecord.isNative);
        contentValues.put(CrashReportDao.haColumn, crashRecord.startTime);
        contentValues.put(CrashReportDao.vaColumn, crashRecord.timing);
        contentValues.put("", crashRecord.deviceInfo);
        contentValues.put("", crashRecord.extra);
        ((TaskDatabase) this.context).insert(CrashReportDao.tableName, contentValues);
        crashRecord.reportId = uuid;
    }

    /**
     * Returns the row with the greatest value in the t column, or null when the table is empty or
     * no cursor comes back. The cursor is closed on both the normal and the failing path. A
     * failure while closing during an error is attached as a suppressed exception, so the original
     * error is the one rethrown.
     */
    public final CrashRecord findLatest() {
        Cursor cursor = ((TaskDatabase) this.context).query(true, CrashReportDao.tableName, new String[]{"*"}, null, null, "t DESC", "1");
        CrashRecord crashRecord = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    crashRecord = fromCursor(cursor);
                }
            } catch (Throwable th) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
                throw th;
            }
            cursor.close();
        }
        return crashRecord;
    }

    /**
     * Collects every row in the order the query returns them. An empty table or a null cursor
     * gives an empty list, never null. The finally block closes the cursor even when mapping a row
     * throws.
     */
    public final LinkedList listAll() {
        Cursor cursor = null;
        LinkedList records = new LinkedList();
        try {
            cursor = ((TaskDatabase) this.context).query(false, CrashReportDao.tableName, new String[]{"*"}, null, new String[0], null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    records.add(fromCursor(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public CrashReportDao(Object obj) {
        super(obj);
    }
}
