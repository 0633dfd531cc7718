/*
 * Saves a finished charge or discharge session by inserting one history row from its start and end
 * percents and times. The new row's id is then used to refresh the published capacity statistics
 * and store the session details. It also writes the amperage list when charging, or the app usage
 * list otherwise. SQLite errors are sent to Crashlytics and end the run without being thrown on.
 */
package app.battery2;

import app.battery4.BatterySession;
import app.stats.BatteryStats;
import app.usage.BackgroundTask;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public final class HistoryInsertTask implements Runnable {
    public final boolean charging;
    public final String mah;
    public final BatterySession stats;
    public final ArrayList sessionIds;
    public final BackgroundTask listener;
    public final Context context;
    public final BatteryDatabase store;
    public final int[] percents;
    public final long[] times;

    public HistoryInsertTask(BatteryDatabase store, int[] percents, long[] times, boolean charging, String mah, BatterySession stats, ArrayList sessionIds, BackgroundTask listener, Context context) {
        super();
        this.store = store;
        this.percents = percents;
        this.times = times;
        this.charging = charging;
        this.mah = mah;
        this.stats = stats;
        this.sessionIds = sessionIds;
        this.listener = listener;
        this.context = context;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        BatteryDatabase store = this.store;
        ContentValues values;
        try {
            values = new ContentValues();
            // percents and times each hold the session's first value at index 0 and its last at
            // index 1.
            values.put("first_per", Integer.valueOf(this.percents[0]));
            values.put("last_per", Integer.valueOf(this.percents[1]));
            values.put("time_start", Long.valueOf(this.times[0]));
            values.put("time_end", Long.valueOf(this.times[1]));
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        try {
            // indi is 1 for a charge session and 2 for a discharge session.
            values.put("indi", Integer.valueOf(this.charging ? 1 : 2));
            values.put("mah", this.mah);
            values.put("s_on_time", Long.valueOf(((long[]) this.stats.toChartModel().timeStats)[0]));
            int historyId = (int) store.database.insert("history", null, values);
            values.clear();
            // insert returns -1 when the row could not be written; stopping here keeps detail rows
            // from pointing at a history id that does not exist.
            if (historyId == -1) {
                return;
            }
            store.capacityStats.setValue(new BatteryStats(store.getDailyUsage(7), store.getWeekLabels()));
            store.insertHistory(this.stats, this.charging, historyId);
            if (this.charging) {
                store.insertAmperageList(this.sessionIds, historyId);
                return;
            }
            store.insertUsageList(this.listener, historyId, this.context);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
