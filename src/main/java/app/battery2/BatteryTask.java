/*
 * Runs one maintenance job on a BatteryDatabase, chosen by taskId when run() is called. Ids 0 and
 * 3 fill missing times in charge and discharge, 1 compacts percent, 2 and 5 trim amperage_list and
 * usage_list, 4 shrinks SQLite memory, 6 caps counts in both tables, and any other id compacts
 * temperature.
 */
package app.battery2;

import android.database.Cursor;

public final class BatteryTask implements Runnable {
    public final BatteryDatabase store;
    public final int taskId;

    public BatteryTask(BatteryDatabase store, int taskId) {
        this.taskId = taskId;
        this.store = store;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch(this.taskId) {
            case 0: {
                this.store.fillMissingTimes("charge");
                return;
            }
            case 1: {
                this.store.compactTable("percent");
                return;
            }
            case 2: {
                Cursor cursor = this.store.database.rawQuery("SELECT count(*) FROM amperage_list;", null);
                // At 20000 rows or more, every row of the oldest history_id is deleted, one
                // session per run, so a table far over the limit shrinks over several runs.
                if(cursor.moveToFirst() && cursor.getInt(0) >= 20000) {
                    cursor.close();
                    this.store.database.execSQL("DELETE FROM amperage_list WHERE history_id == (SELECT min(history_id) FROM amperage_list);");
                    return;
                }

                cursor.close();
                return;
            }
            case 3: {
                this.store.fillMissingTimes("discharge");
                return;
            }
            case 4: {
                this.store.database.execSQL("PRAGMA shrink_memory");
                return;
            }
            case 5: {
                Cursor cursor = this.store.database.rawQuery("SELECT count(history_id) FROM usage_list;", null);
                // count(history_id) skips rows whose history_id is null; at 1500 or more, the
                // oldest session's rows are deleted.
                if(cursor.moveToFirst() && cursor.getInt(0) >= 1500) {
                    cursor.close();
                    this.store.database.execSQL("DELETE FROM usage_list WHERE history_id == (SELECT min(history_id) FROM usage_list);");
                    return;
                }

                cursor.close();
                return;
            }
            case 6: {
                this.store.capCounts("discharge");
                this.store.capCounts("charge");
                return;
            }
            default: {
                this.store.compactTable("temperature");
            }
        }
    }
}
