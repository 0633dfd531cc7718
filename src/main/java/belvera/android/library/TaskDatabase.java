package belvera.android.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The library's database of stored crash reports.
public final class TaskDatabase extends SQLiteOpenHelper {
    public static final String NAME = "belvera_reports.db";

    public TaskDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CrashReportDao.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Throws when the row cannot be written, so no report id is handed on for a lost row.
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insertOrThrow(table, null, values);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        return getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }
}
