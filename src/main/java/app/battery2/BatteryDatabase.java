/*
 * Keeps battery readings in a SQLite database and turns them into chart points and session
 * statistics that it publishes through observable holders. The constructor opens the database,
 * creates tables that are missing, seeds capacity settings when there is no history, and then
 * calls reloadAll to fill every holder. Insert methods write rows, and the percent and temperature
 * inserts re-read their table at once so the matching list stays current. Shared state includes
 * the database handle, the AppSettings object, lazily built column-index caches reused across
 * queries, and two static row lists that the curve loaders replace. Session summaries walk
 * charge_session or discharge_session rows, tagged by an indi code, and turn their timestamps and
 * mAh readings into rates and percent shares.
 */
package app.battery2;

import app.battery.BatteryMonitor;
import app.battery.ValueTriple;
import app.battery4.AppSettings;
import app.battery4.AppUsageItem;
import app.battery4.BatterySample;
import app.battery4.BatterySession;
import app.battery4.HistoryEntry;
import app.battery4.RunningAverage;
import app.util.AppUtils;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.garlanor.obvofen.R;

import com.github.mikephil.charting.data.Entry;
import app.columns.ColumnIndex;
import app.common.IntTriple;
import app.icon.IconState;
import app.state.MutableValue;
import app.state.ValueFactory;
import app.stats.BatteryStats;
import app.stats.ChargeRates;
import app.stats.StatsSnapshot;
import app.usage.BackgroundTask;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * One shared instance is reached through getInstance. Construction runs table creation and a full
 * reloadAll, so the first call does database work on the calling thread.
 */
public final class BatteryDatabase {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * before the constructor has finished.
     */
    public static volatile BatteryDatabase instance;
    /**
     * Every row of the discharge table in SELECT * column order, as read by readRows.
     * loadDischargeCurve replaces it on each call and it is empty when the table has no rows.
     */
    public static ArrayList<double[]> dischargeList;
    /**
     * Every row of the charge table, replaced by loadChargeCurve in the same way;
     * summarizeChargeLevels and averageRates read it through the chargeColumns cache.
     */
    public static ArrayList<double[]> chargeList;

    // ── cached aggregated stats ──────────────────────────────────────────────
    public final MutableValue<BatterySession> chargeStats    = ValueFactory.create(new BatterySession());
    /**
     * Each starts as an empty BatterySession, so getSessionRange, getSessionTimes and isRecent
     * have a value to read before the first load. reloadAll fills them and rebuildSessionTable
     * resets them to empty.
     */
    public final MutableValue<BatterySession> dischargeStats = ValueFactory.create(new BatterySession());

    // ── cached charge-rate holders ────────────────────────────────────────────
    public final MutableValue<ChargeRates> dischargeCurveHolder = ValueFactory.create(new ChargeRates());
    /**
     * Each holds a ChargeRates built from the time-weighted mAh labels of summarizeChargeLevels
     * and the mean time labels of averageRates, using the complete row list rather than the
     * 100-row curve.
     */
    public final MutableValue<ChargeRates> chargeCurveHolder    = ValueFactory.create(new ChargeRates());

    /**
     * Set by reloadAll from loadAmperageCharge and reset to an empty snapshot when
     * rebuildSessionTable starts a new charge session.
     */
    public final MutableValue<StatsSnapshot>    amperageStats  = ValueFactory.create(new StatsSnapshot());

    /**
     * Pairs the seven per-day usage values of getDailyUsage(7) with the labels of getWeekLabels,
     * which walk the same history rows in the same order.
     */
    public final MutableValue<BatteryStats> capacityStats    = ValueFactory.create(new BatteryStats());

    /**
     * Holds the 5-minute slot averages from loadTemperatureHistory; each insertTemperature
     * rebuilds and republishes the whole list.
     */
    public final MutableValue<List<Entry>> temperatureList = ValueFactory.create(new ArrayList<Entry>());

    /**
     * Holds the points from loadPercentHistory, led by the live battery level at x = 0; each
     * insertPercent rebuilds it.
     */
    public final MutableValue<List<Entry>> percentList     = ValueFactory.create(new ArrayList<Entry>());

    /**
     * Shared with the rest of the app. recordCumulative and loadBatteryHealth write its fields and
     * preferences, and cumulativeFraction from here feeds usage rows and the discharge split in
     * loadSessionStats.
     */
    public final AppSettings   settings;

    /** Package names and their corresponding database row IDs */
    public final HashMap<String, Integer> appIdsByPackage = new HashMap<>();

    // ── column caches ─────────────────────────────────────────────────────────
    public ColumnIndex percentColumns;

    /**
     * Both column caches are built from the first cursor that reaches them and are never reset, so
     * later queries on that table have to keep the same column layout.
     */
    public ColumnIndex temperatureColumns;

    /**
     * After loadDischargeCurve, row i holds running totals of time, timeDay and timeNight over
     * discharge rows 0 to i. Rows past the table size stay zero, and getDischargeCurveValues reads
     * it with a one-based index.
     */
    public double[][] dischargeCurve = new double[100][3];

    /**
     * After loadChargeCurve, row i holds time, count and mah of charge row i as stored, without
     * summing. Only the first 100 rows are copied and the rest of the array stays zero.
     */
    public double[][] chargeCurve = new double[100][3];


    /**
     * Order matters: the database handle is needed by every later step, settings must exist before
     * the empty-history seeding, and reloadAll comes last because it reads all the tables.
     */
    public BatteryDatabase(Context context) {
        // The helper supplies the open database; it is assigned before anything else because every
        // statement below runs on it.
        database = BatteryDbHelper.getInstance(context).openDatabase();
        settings = AppSettings.getInstance(context);

        // Session rows hold percent, an indi state code (1 screen on, 2 screen off, 3 deep sleep,
        // as the readers below treat it), avgMah, a millisecond time and mahNow. Deep-sleep rows
        // carry a duration in mahNow.
        database.execSQL("create table IF NOT EXISTS discharge_session (_id integer primary key,percent integer,indi integer,avgMah integer,time integer,mahNow real) ");
        database.execSQL("create table IF NOT EXISTS charge_session (_id integer primary key,percent integer,indi integer,avgMah integer,time integer,mahNow real) ");
        database.execSQL("create table IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ");
        database.execSQL("create table IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ");
        // One row per history id, written by insertHistory from a session's totalStats and
        // lastStats labels.
        database.execSQL("CREATE TABLE IF NOT EXISTS history_info (history_id integer,avg integer,avgMah integer,s_off integer,s_off_mah integer,s_on integer,s_on_mah integer) ;");
        database.execSQL("CREATE TABLE IF NOT EXISTS history_discharge (history_id integer,s_on integer,s_on_time integer,s_on_mah integer,s_off integer,s_off_time integer,s_off_mah integer,active_time integer,active_mah integer,deep_time integer);");
        // Maps a package to the _id that usage_list.app_id points at; getAppId adds rows here and
        // the stored-history branch of loadUsageHistory joins on it.
        database.execSQL("CREATE TABLE IF NOT EXISTS app_info(_id integer primary key,name text,package text);");
        database.execSQL("CREATE TABLE IF NOT EXISTS usage_list (app_id integer,history_id integer,time integer,count integer,avg integer,avgMah integer,full integer,full_mah integer) ;");
        database.execSQL("CREATE TABLE IF NOT EXISTS amperage_list (history_id integer,amperage integer,voltage integer,time integer);");
        database.execSQL("CREATE TABLE IF NOT EXISTS temperature (_id integer primary key,temperature float,time integer) ;");
        database.execSQL("CREATE TABLE IF NOT EXISTS percent (_id integer primary key,percent integer,time integer) ;");
        // The history table is not created here, so isTableEmpty is true both when it is missing
        // and when it has no rows. In that case the singular capacity is set to the user capacity
        // with a zero date, and the cumulative value starts at that same capacity with a zero
        // counter.
        if (isTableEmpty("history")) {
            settings.setSingularCapacity(settings.batteryCapacity, 0L);
            int userCap = settings.batteryCapacity;
            settings.setCumulative(userCap, 0, userCap);
        }
        // Runs last because it reads every table and needs settings, so all holders have data
        // before the constructor returns.
        reloadAll(context);
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from both constructing it.
     */
    public static BatteryDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryDatabase.class) {
                if (instance == null) {
                    // Passes the application context so the long-lived singleton keeps no
                    // reference to a shorter-lived context such as an activity.
                    instance = new BatteryDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Assigned once in the constructor and used by every query and insert in the class.
     */
    public SQLiteDatabase database;

    // ── column index caches ───────────────────────────────────────────────────

    public IntTriple amperageColumns;
    /**
     * Filled from the first charge or discharge cursor that reaches a null cache. createTable
     * gives both tables the same layout, which lets one cache serve either.
     */
    public StatColumns chargeColumns;                // column captures for "charge" / "discharge" tables

    /**
     * Shared by the charge_session and discharge_session readers and by getSessionDuration; the
     * tables have the same layout, so the first cursor decides the indexes for both.
     */
    public SessionColumns  sessionColumns;
    public SessionColumns sessionColumnsAlt;


    /** Reads all rows from a cursor into an ArrayList, closes the cursor */
    public static ArrayList<double[]> readRows(Cursor cursor) {
        // A null cursor or one with no rows gives an empty list, and the cursor is closed in both
        // cases so the caller never has to.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
        int colCount = cursor.getColumnCount();
        ArrayList<double[]> rows = new ArrayList<>();
        // do-while because moveToFirst has already placed the cursor on the first row; each row
        // becomes a double[] with one slot per column, in column order.
        do {
            double[] row = new double[colCount];
            for (int col = 0; col < colCount; col++) {
                row[col] = cursor.getDouble(col);
            }
            rows.add(row);
        } while (cursor.moveToNext());
        cursor.close();
        return rows;
    }

    /** Returns (and caches) the database row ID for the given package name */
    public final int getAppId(String pkg, String appName) {
        // A cache hit returns without touching the database. insertUsageList fills this map from
        // app_info first, so packages already stored reuse their existing ids.
        if (appIdsByPackage.containsKey(pkg)) {
            return appIdsByPackage.get(pkg);
        }
        ContentValues cv = new ContentValues();
        cv.put("name",    appName);
        cv.put("package", pkg);
        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails; that value is
        // cast to int, cached for the package and returned.
        int rowId = (int) database.insert("app_info", null, cv);
        appIdsByPackage.put(pkg, rowId);
        return rowId;
    }

    public final void insertAmperageList(ArrayList<BatterySample> samples, int historyId) {
        // The whole loop sits in one try, so an exception stops the remaining samples while rows
        // already inserted stay; the failure goes to Crashlytics and the caller is not told.
        try {
            for (BatterySample sample : samples) {
                ContentValues cv = new ContentValues();
                // Every sample is tagged with the same history id, which loadAmperageList later
                // filters on.
                cv.put("history_id", historyId);
                cv.put("amperage",   sample.temperature);
                cv.put("voltage",    sample.level);
                cv.put("time",       sample.timeMillis);
                database.insert("amperage_list", null, cv);
                cv.clear();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the session's labels back into numbers, Double for totalStats and Integer for
     * lastStats, so a label that is not numeric in that form throws NumberFormatException to the
     * caller. labelOne, labelTwo and labelThree go to the s_on, s_off and avg columns.
     */
    public final void insertHistory(BatterySession session, boolean forCharge, int historyId) {
        ContentValues cv = new ContentValues();
        cv.put("history_id",  historyId);
        cv.put("avg",         Double.valueOf(session.totalStats.labelThree));
        cv.put("avgMah",      Integer.valueOf(session.lastStats.labelThree));
        cv.put("s_off",       Double.valueOf(session.totalStats.labelTwo));
        cv.put("s_off_mah",   Integer.valueOf(session.lastStats.labelTwo));
        cv.put("s_on",        Double.valueOf(session.totalStats.labelOne));
        cv.put("s_on_mah",    Integer.valueOf(session.lastStats.labelOne));
        database.insert("history_info", null, cv);
        cv.clear();
        // Discharge sessions also get a history_discharge row for the same id, built from
        // toChartModel and the session's deep-sleep and active figures.
        if (!forCharge) {
            IconState icon = session.toChartModel();
            ContentValues cv3 = new ContentValues();
            cv3.put("history_id",  historyId);
            cv3.put("s_on",        Double.valueOf(((ValueTriple) icon.percentStats).labelOne));
            // timeStats is read as a long array holding screen-on time at index 0 and screen-off
            // time at index 1.
            cv3.put("s_on_time",   ((long[]) icon.timeStats)[0]);
            cv3.put("s_on_mah",    Integer.valueOf(((ValueTriple) icon.mahStats).labelOne));
            cv3.put("s_off",       Double.valueOf(((ValueTriple) icon.percentStats).labelTwo));
            cv3.put("s_off_time",  ((long[]) icon.timeStats)[1]);
            cv3.put("s_off_mah",   Integer.valueOf(((ValueTriple) icon.mahStats).labelTwo));
            // loadSessionStats sets chargeMillis to screen-off seconds minus sleep seconds,
            // percentValue to the screen-off rate and dischargeMillis to sleep seconds; the int
            // casts drop any fraction.
            cv3.put("active_time", (int) session.chargeMillis);
            cv3.put("active_mah",  (int) session.percentValue);
            cv3.put("deep_time",   (int) session.dischargeMillis);
            database.insert("history_discharge", null, cv3);
            cv3.clear();
        }
    }

    /**
     * After the insert the full percent history is rebuilt with the live level from BatteryMonitor
     * as its first point and published, so every insert re-reads the whole table.
     */
    public final void insertPercent(int percent, long timeMillis, Context context) {
        ContentValues cv = new ContentValues();
        cv.put("percent", percent);
        cv.put("time",    timeMillis);
        this.database.insert("percent", null, cv);
        cv.clear();
        final ArrayList<Entry> perRows = loadPercentHistory(BatteryMonitor.getInstance(context).getLevel(context));
        percentList.setValue(perRows);
    }

    /**
     * Rebuilds the temperature chart with the window in settings.tempTime hours right after the
     * insert, so temperatureList always reflects the new reading.
     */
    public final void insertTemperature(double temperature, long timeMillis) {
        ContentValues cv = new ContentValues();
        cv.put("temperature", temperature);
        cv.put("time",        timeMillis);
        database.insert("temperature", null, cv);
        cv.clear();
        final ArrayList<Entry> tempRows = loadTemperatureHistory(settings.tempTime);
        this.temperatureList.setValue(tempRows);
    }

    /**
     * Refreshes appIdsByPackage from app_info before inserting, then writes one usage_list row per
     * item, resolving or creating its app id through getAppId.
     */
    public final void insertUsageList(BackgroundTask task, int historyId, Context context) {
        AppSettings settings = this.settings;
        List<AppUsageItem> items = task.tasks;
        try {
            // Makes sure app_info exists, since the SELECT just below would otherwise throw.
            database.execSQL("CREATE TABLE IF NOT EXISTS app_info(_id integer primary key,name text,package text);");
            Cursor cursor = database.rawQuery("SELECT _id, package FROM app_info", null);
            if (cursor.moveToFirst()) {
                do {
                    appIdsByPackage.put(cursor.getString(1), cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            for (AppUsageItem item : items) {
                String pkg = item.packageName;
                int appId = getAppId(pkg, item.getLabel(context));
                ContentValues cv = new ContentValues();
                cv.put("history_id", historyId);
                cv.put("app_id",     appId);
                cv.put("time",       Long.valueOf(item.getDurationSeconds()));
                // count holds cachedAverage when it is set, and otherwise the number of recorded
                // time ranges.
                cv.put("count",      item.cachedAverage != null ? item.cachedAverage : item.timeRanges.size());
                // avg and full are computed from settings.cumulativeFraction; the stored-history
                // branch of loadUsageHistory reads them back at column positions 4 and 6.
                cv.put("avg",        Double.valueOf(item.getPercentText(settings.cumulativeFraction)));
                cv.put("avgMah",     Integer.valueOf(item.getUsagePercent()));
                cv.put("full",       Double.valueOf(item.getHoursText(settings.cumulativeFraction)));
                cv.put("full_mah",   Double.valueOf(item.getTotalMah()));
                this.database.insert("usage_list", null, cv);
                cv.clear();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads every charge row into chargeList, copies time, count and mah of the first 100 rows
     * into chargeCurve, and publishes a ChargeRates built from the full list.
     */
    public final void loadChargeCurve() {
        Cursor cursor = queryTable("charge");
        // The column cache has to be built from this live cursor before readRows consumes and
        // closes it.
        if (cursor != null && chargeColumns == null) {
            chargeColumns = new StatColumns(cursor);
        }
        ArrayList<double[]> rows = readRows(cursor);
        chargeList = rows;
        double[][] curve;
        if (rows.isEmpty()) {
            // fill with zeros
            curve = new double[100][3];
        } else {
            // Builds the cache from a fresh query when it is still unset, which is needed before
            // the row arrays can be indexed by column.
            if (this.chargeColumns == null) {
                Cursor cursorTemp = queryTable("charge");
                if (cursorTemp != null &&
                        cursorTemp.moveToFirst()) {
                    this.chargeColumns = new StatColumns(cursorTemp);
                    cursorTemp.close();
                }
            }
            curve = new double[100][3];
            // At most 100 rows fit the curve; extra rows are left out of the curve, and with fewer
            // rows the tail stays zero.
            int count = Math.min(rows.size(), 100);
            for (int i = 0; i < count; i++) {
                curve[i][0] = rows.get(i)[chargeColumns.timeColumn];
                curve[i][1] = rows.get(i)[chargeColumns.countColumn];
                curve[i][2] = rows.get(i)[chargeColumns.mahColumn];
            }
        }
        chargeCurve = curve;
        // ChargeRates is built from all rows in chargeList, not only the 100 copied into the
        // curve.
        ChargeRates cc = new ChargeRates(summarizeChargeLevels(chargeList), averageRates(chargeList));
        chargeCurveHolder.setValue(cc);
    }

    /**
     * Reads every discharge row into dischargeList and builds dischargeCurve from running totals,
     * so each curve row describes all discharge rows up to and including it.
     */
    public final void loadDischargeCurve() {
        Cursor cursor = queryTable("discharge");
        if (cursor != null && chargeColumns == null) {
            chargeColumns = new StatColumns(cursor);
        }
        double timeDay, timeNight, totalTime;
        dischargeList = readRows(cursor);
        // With no rows the curve is reset to zeros and dischargeList holds an empty list, which
        // makes summarizeChargeLevels return "0" labels.
        if (dischargeList.isEmpty()) {
            // fill with zeros
            dischargeCurve = new double[100][3];
        } else {
            if (this.chargeColumns == null) {
                Cursor cursorTemp = queryTable("charge");
                if (cursorTemp != null &&
                        cursorTemp.moveToFirst()) {
                    this.chargeColumns = new StatColumns(cursorTemp);
                    cursorTemp.close();
                }
            }
            double[][] curve = new double[100][3];
            timeDay = 0.0;
            timeNight = 0.0;
            totalTime = 0.0;
            // Example: time values 10, 20, 5 give curve[0][0] = 10, curve[1][0] = 30 and
            // curve[2][0] = 35; timeDay and timeNight add up the same way into columns 1 and 2.
            for (int i = 0; i < Math.min(dischargeList.size(), 100); i++) {
                timeDay += ((double[]) (dischargeList.get(i)))[chargeColumns.timeDayColumn];
                timeNight += ((double[]) (dischargeList.get(i)))[chargeColumns.timeNightColumn];
                totalTime += ((double[]) (dischargeList.get(i)))[chargeColumns.timeColumn];

                curve[i][0] = totalTime;
                curve[i][1] = timeDay;
                curve[i][2] = timeNight;
            }
            dischargeCurve = curve;
        }
        // The summary and the average rates come from all discharge rows, not only the first 100.
        ChargeRates dc = new ChargeRates(summarizeChargeLevels(dischargeList), averageRates(dischargeList));
        dischargeCurveHolder.setValue(dc);
    }

    /**
     * Refreshes every holder in turn: both curves, both session summaries, the amperage chart, the
     * weekly usage and the temperature and percent charts.
     */
    public final void reloadAll(Context context) {

        loadChargeCurve();
        loadDischargeCurve();
        // The discharge summary is loaded first and the charge summary second; both write
        // sessionColumns, which the two session tables share.
        BatterySession dSession = loadDischargeSessions();
        dischargeStats.setValue(dSession);
        BatterySession cSession = loadChargeSessions();
        this.chargeStats.setValue(cSession);
        AppSettings settings = this.settings;
        // amperageTime limits how far back the chart reaches, and powerChart switches the points
        // from amperage to power.
        StatsSnapshot phWeek = loadAmperageCharge(settings.amperageTime, settings.powerChart);
        this.amperageStats.setValue(phWeek);
        BatteryStats stats = new BatteryStats(getDailyUsage(7), getWeekLabels());
        this.capacityStats.setValue(stats);
        ArrayList<Entry> tempHistory = loadTemperatureHistory(settings.tempTime);
        this.temperatureList.setValue(tempHistory);

        ArrayList<Entry> loadHistory = loadPercentHistory(BatteryMonitor.getInstance(context).getLevel(context));
        this.percentList.setValue(loadHistory);
    }

    /**
     * Blends a new capacity reading into settings.cumulativeC, weighting it by count relative to
     * the largest count seen so far, then saves the result to preferences and publishes it.
     */
    public final void recordCumulative(int count, double value) {
        float f = (float) value;
        int maxCumulativeValue = settings.maxCumulativeValue;
        if (maxCumulativeValue != 1) {
            // Example: maxCumulativeValue 50, count 25, value 3000 and cumulativeC 2800 give power
            // = 0.5 and f = (1500 + 2800) / 1.5, about 2866.7. When maxCumulativeValue is 1 the
            // new value replaces the old one outright.
            double power = 100.0 / maxCumulativeValue * count / 100.0;
            f = (float) ((f * power + settings.cumulativeC) / (power + 1.0));
        }
        settings.cumulativeC = f;

        settings.cumulativeCounterStable += 1;
        float cumulative = settings.cumulativeC;
        SharedPreferences.Editor editor = settings.prefsEditor;
        editor.putFloat("cumulative_c", cumulative);
        // The maximum is raised only after blending, so a record count takes part in the weighting
        // from the next call on.
        if (count > settings.maxCumulativeValue) {
            editor.putInt("maxCumulativeValue", count);
            settings.maxCumulativeValue = count;
        }
        editor.putInt("cumulative_counter_stable", settings.cumulativeCounterStable);
        // commit writes synchronously, so the preferences are stored before the in-memory values
        // are published.
        editor.commit();
        float cumulativeC = settings.cumulativeC;
        // cumulativeFraction is one percent of the blended capacity, 28.67 for 2866.7 above; usage
        // rows and loadSessionStats read it.
        settings.cumulativeFraction = cumulativeC / 100.0;
        settings.cumulativeLive.setValue(cumulativeC);

    }

    /**
     * Once the highest _id reaches 4000, rows with _id below 761 are deleted and the rest shift
     * down by 760, so the first kept row becomes _id 1. Example: ids 1 to 4000 become 1 to 3240.
     */
    public final void compactTable(String tableName) {
        Cursor cursor = database.rawQuery("SELECT max(_id) FROM " + tableName + ";", null);
        // The cursor is closed in both branches. A table with no rows yields a null max, which
        // getInt reads as 0, so nothing is deleted.
        if (cursor.moveToFirst() && cursor.getInt(0) >= 4000) {
            StringBuilder sqlOrig = new StringBuilder("DELETE FROM ");
            sqlOrig.append(tableName);
            sqlOrig.append(" WHERE _id < ");
            sqlOrig.append(761);
            sqlOrig.append(";");
            String sql = sqlOrig.toString();

            database.execSQL(sql);
            StringBuilder sqlD = new StringBuilder("UPDATE ");
            sqlD.append(tableName);
            sqlD.append(" SET _id = _id - ");
            sqlD.append(760);
            sqlD.append(";");
            String sqlDecrement = sqlD.toString();
            database.execSQL(sqlDecrement);
            cursor.close();
        } else {
            cursor.close();
        }
    }

    /**
     * Starts a new session by keeping the previous rows as <table>_old, replacing any earlier _old
     * copy, and leaving an empty table under the original name.
     */
    public final void rebuildSessionTable(boolean forCharge) {
        String tableName = forCharge ? "charge_session" : "discharge_session";
        database.execSQL("DROP TABLE IF EXISTS " + tableName + "_old");

        String createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                " (_id integer primary key,percent integer,indi integer," +
                "avgMah integer,time integer,mahNow real) ;";
        // Creating the table before the rename makes sure there is something to rename even when
        // the table never existed.
        database.execSQL(createSql);
        database.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        database.execSQL(createSql);

        // A new charge session also rotates amperage_charge and clears the cached charge stats and
        // amperage chart, so no figures from the old session remain on screen.
        if (forCharge) {
            // for the amperage chart
            database.execSQL("DROP TABLE IF EXISTS amperage_charge_old");
            database.execSQL("CREATE TABLE IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ;");
            database.execSQL("ALTER TABLE amperage_charge RENAME TO amperage_charge_old;");
            database.execSQL("CREATE TABLE IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ;");

            // clear stale cached stats for the new session
            BatterySession emptyStats = new BatterySession();
            this.chargeStats.setValue(emptyStats);
            StatsSnapshot emptySnapshot = new StatsSnapshot();
            this.amperageStats.setValue(emptySnapshot);
        }

        // A new discharge session also rotates the usage readings that loadUsageHistory matches
        // against app events, and clears the discharge stats.
        if (!forCharge) {
            database.execSQL("DROP TABLE IF EXISTS usage_old");
            database.execSQL("CREATE TABLE IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ;");
            database.execSQL("ALTER TABLE usage RENAME TO usage_old;");
            database.execSQL("CREATE TABLE IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ;");

            BatterySession emptyStats = new BatterySession();
            this.dischargeStats.setValue(emptyStats);
        }
    }

    /**
     * Caps count, countDay and countNight at 6. Only the charge and discharge layouts in
     * createTable have these columns, and execSQL throws for a table without them.
     */
    public final void capCounts(String tableName) {
        database.execSQL("UPDATE " + tableName + " SET count = 6 WHERE count > 6");
        database.execSQL("UPDATE " + tableName + " SET countDay = 6 WHERE countDay > 6");
        database.execSQL("UPDATE " + tableName + " SET countNight = 6 WHERE countNight > 6");
    }

    /**
     * For each of the three count and time pairs, rows whose count is 0 get their time set to the
     * integer average of that time over rows with a non-zero count. When no such rows exist, avg
     * is NULL and COALESCE supplies the fallback.
     */
    public final void fillMissingTimes(String tableName) {
        boolean isChargeVersion = tableName.equals("charge");
        // "charge" selects the first fallback of each pair; any other name gets the second set.
        int fallbackTime        = isChargeVersion ? 0x3C     : 0x258;
        int fallbackTimeDay     = isChargeVersion ? 0x46     : 0xB4;
        int fallbackTimeNight   = isChargeVersion ? 0x32     : 0x320;

        // Example: rows (time 100, count 2), (time 200, count 1) and (time 0, count 0) leave the
        // third row with time 150.
        String sql1 = "UPDATE " + tableName + " SET time = (SELECT COALESCE(CAST(avg(time) AS INT), " + fallbackTime + ") FROM " + tableName + " WHERE count != 0) WHERE count = 0";
        database.execSQL(sql1);

        String sql2 = "UPDATE " + tableName + " SET timeDay = (SELECT COALESCE(CAST(avg(timeDay) AS INT), " + fallbackTimeDay + ") FROM " + tableName + " WHERE countDay != 0) WHERE countDay = 0";
        database.execSQL(sql2);

        String sql3 = "UPDATE " + tableName + " SET timeNight = (SELECT COALESCE(CAST(avg(timeNight) AS INT), " + fallbackTimeNight + ") FROM " + tableName + " WHERE countNight != 0) WHERE countNight = 0";
        database.execSQL(sql3);
    }

    /**
     * Chooses the column list by table name, and any name not listed gets the session layout.
     * charge and discharge share one layout, which lets chargeColumns serve both.
     */
    public final void createTable(String tableName) {
        String stmt = "create table IF NOT EXISTS " + tableName;
        if (tableName.equals("charge")) {
            stmt = stmt + " (_id integer primary key,time integer,count integer,mah integer,timeDay integer,countDay integer,mahDay integer,timeNight integer,countNight integer,mahNight integer) ";
        } else if (tableName.equals("discharge")) {
            stmt = stmt + " (_id integer primary key,time integer,count integer,mah integer,timeDay integer,countDay integer,mahDay integer,timeNight integer,countNight integer,mahNight integer) ";
        } else if (tableName.equals("history")) {
            // loadHistory, getDailyUsage and estimateTime read these columns; indi 1 is treated as
            // charging by loadHistory and getDailyUsage, and indi 2 as discharge by estimateTime.
            stmt = stmt + " (_id integer primary key,indi integer,time_start integer,time_end integer,first_per integer,last_per integer,mah integer, s_on_time integer)";
        } else if (tableName.equals("temperature")) {
            stmt = stmt + " (_id integer primary key,temperature float,time integer) ";
        } else if (tableName.equals("percent")) {
            stmt = stmt + " (_id integer primary key,percent integer,time integer) ";
        } else if (tableName.equals("amperage_charge")) {
            stmt = stmt + " (_id integer primary key,amperage float,voltage integer,time integer) ";
        } else if (tableName.equals("battery_health")) {
            // The value columns carry no type, so saveBatteryHealth can store a number in data and
            // either a number or text in value.
            stmt = stmt + " (_id integer primary key,data,value,value2) ";
        } else {
            stmt = stmt + " (_id integer primary key,percent integer,indi integer,avgMah integer,time integer,mahNow real) ";
        }
        try {
            database.execSQL(stmt);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public final void dropTable(String tableName) {
        String stmt = "DROP TABLE IF EXISTS " + tableName + ";";
        try {
            this.database.execSQL(stmt);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the cumulative figures from the first row and the singular capacity with its date from
     * the last row. saveBatteryHealth appends a cumulative row and then a capacity row on each
     * call. An empty table leaves settings untouched.
     */
    public final void loadBatteryHealth() {
        Cursor cursor = database.rawQuery("SELECT * FROM battery_health", null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // Column 0 is _id, so data, value and value2 sit at indexes 1, 2 and 3.
        float cumulativeC = cursor.getFloat(1);
        int counterStable = cursor.getInt(2);
        int maxValue = cursor.getInt(3);
        AppSettings settings = this.settings;
        settings.setCumulative(cumulativeC, counterStable, maxValue);
        cursor.moveToLast();
        String lastDateStr = cursor.getString(2);
        try {
            // A numeric date string is taken as a timestamp; any other text, such as "none", goes
            // down the catch path, which saves the capacity and text date directly and publishes
            // the capacity.
            long lastDate = Long.parseLong(lastDateStr);
            settings.setSingularCapacity(cursor.getInt(1), lastDate);
        } catch (NumberFormatException e) {
            int capacity = cursor.getInt(1);
            SharedPreferences.Editor editor = settings.prefsEditor;
            editor.putInt("singular_capacity", capacity);
            editor.commit();
            settings.singularCapacity = capacity;
            settings.setSingularLastDate(lastDateStr, true);
            settings.singularCapacityLive.setValue(capacity);
        }
        cursor.close();
    }

    /**
     * Appends two rows: the cumulative value, counter and maximum, then the capacity with its
     * date. The date is singularLastDateNew when the stored date is "none" and the new one is
     * non-zero, otherwise the stored text.
     */
    public final void saveBatteryHealth() {
        String stm1 =  "INSERT INTO battery_health (data, value, value2) VALUES (" + settings.cumulativeC + ", " + settings.cumulativeCounterStable + ", " + settings.maxCumulativeValue + ")";
        String stm2 = "INSERT INTO battery_health (data, value, value2) VALUES (" + settings.singularCapacity + ", '" + (Objects.equals(settings.singularLastDate, "none") && settings.singularLastDateNew != 0L ? Long.valueOf(settings.singularLastDateNew).toString() : settings.singularLastDate) + "', 0)";
        for (String stm : Arrays.asList(stm1, stm2)) {
            database.execSQL(stm);
        }
    }

    /**
     * Returns the amperage rows of one history id; isHistoryList true makes readAmperage divide
     * voltage by 100 in power mode.
     */
    public final StatsSnapshot loadAmperageList(int timeLimit, int historyId, boolean powerChart) {
        Cursor cursor = database.rawQuery("SELECT * FROM amperage_list WHERE history_id == " + historyId, null);
        return readAmperage(cursor, timeLimit, powerChart, true);
    }

    /**
     * The history rows, newest first, as the history list shows them. historyId carries the row's
     * id, startMinutes and endMinutes the start and end as minutes after midnight, and
     * chargeAmount the screen-on seconds. A row gets the date header when its day differs from the
     * row above.
     */
    public final ArrayList<HistoryEntry> loadHistory(Context context) {
        ArrayList<HistoryEntry> entries = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT _id, indi, time_start, time_end, first_per, last_per, mah, s_on_time FROM history ORDER BY _id DESC", null);
        Calendar calendar = Calendar.getInstance();
        int lastDay = -1;
        // moveToNext from the start position steps onto the first row, so no moveToFirst is
        // needed, and an empty result gives an empty list.
        while (cursor.moveToNext()) {
            HistoryEntry entry = new HistoryEntry();
            entry.historyId = cursor.getInt(0);
            entry.charging = cursor.getInt(1) == 1;
            entry.startTime = cursor.getLong(2);
            entry.endTime = cursor.getLong(3);
            entry.currentLevel = cursor.getInt(4);
            entry.maxLevel = cursor.getInt(5);
            entry.chargeAmount = cursor.getInt(7);
            long seconds = (entry.endTime - entry.startTime) / 1000L;
            // Percent change per hour to one decimal: 20 percent over 7200 s gives round(20 *
            // 36000 / 7200) / 10 = 10.0. A zero or negative span gives 0.
            entry.rate = seconds <= 0 ? 0 : Math.round(Math.abs(entry.maxLevel - entry.currentLevel) * 36000.0 / seconds) / 10.0;
            entry.title = context.getString(entry.charging ? R.string.charging : R.string.discharging);
            // A charge label "mAh:cycle" reads as its leading number.
            entry.subtitle = cursor.getInt(6) + context.getString(R.string.mAh);
            entry.status = AppUtils.formatDurationShort(seconds, context);
            // The calendar is set to the end and then the start, so the day key below comes from
            // the start time.
            calendar.setTimeInMillis(entry.endTime);
            entry.endMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(entry.startTime);
            entry.startMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // The key is unique per day because day of year never exceeds 366; for example, day 33
            // of a year becomes year * 1000 + 33.
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            entry.showDate = day != lastDay;
            lastDay = day;
            entries.add(entry);
        }
        cursor.close();
        return entries;
    }

    /**
     * Each failure route, whether a null cursor, an empty table or an exception, returns an empty
     * StatsSnapshot, so the chart holder always gets a value.
     */
    public final StatsSnapshot loadAmperageCharge(int updateCurveTime, boolean powerChart) {
        try {
            Cursor cursor = queryTable("amperage_charge");
            if (cursor == null) {
                return new StatsSnapshot();
            } else if (!cursor.moveToFirst()) {
                cursor.close();
                return new StatsSnapshot();
            } else {
                return readAmperage(cursor, updateCurveTime, powerChart, false);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new StatsSnapshot();
        }
    }

    /**
     * Walks back from the newest row. Each point has x = (maxTime - time) / 100000, so x grows as
     * rows get older, and the list runs newest first. It closes the cursor and returns the points
     * with the first and last row times.
     */
    public final StatsSnapshot readAmperage(Cursor cursor, int timeLimit, boolean powerChart, boolean isHistoryList) {
        ArrayList<Entry> amperageList = new ArrayList<>();
        if (!cursor.moveToLast()) {
            cursor.close();
            return new StatsSnapshot();
        } else {
            // Cached from the first cursor. amperage_charge and amperage_list both keep amperage,
            // voltage and time at positions 1, 2 and 3, so one cache serves both.
            if (amperageColumns == null) {
                IntTriple columns = new IntTriple(0);
                columns.first = cursor.getColumnIndex("amperage");
                columns.second = cursor.getColumnIndex("voltage");
                columns.third = cursor.getColumnIndex("time");
                amperageColumns = columns;
            }

            long maxTime = cursor.getLong(amperageColumns.third);
            int rows = cursor.getCount();
            long time;
            // A limit of -1 becomes 10000. Example: 60 gives 60 * 60 / 100 + 0.5 = 36.5 x-units.
            float visibleLimit = (timeLimit == -1 ? 10000 : timeLimit) * 60 / 100.0f + 0.5f;
            int count = 0;
            while (count < rows) {
                time = cursor.getLong(amperageColumns.third);
                if (powerChart) {
                    // Example: voltage 4 and amperage 500 give 4 * 500 / 1000 = 2.0; from the
                    // history list, voltage 400 is divided by 100 first and gives the same 2.0.
                    double rawAmp = cursor.getInt(amperageColumns.first);
                    double voltage = cursor.getDouble(amperageColumns.second);
                    int voltageScale = (isHistoryList ? 100 : 1);
                    double finalWatts = voltage / voltageScale * rawAmp / 1000.0;
                    Entry pt = new Entry((maxTime - time) / 100000.0f, (float) (finalWatts));
                    amperageList.add(pt);
                } else {
                    // Amperage is read with getInt, so any fraction stored in the float column is
                    // dropped.
                    float trackAmp = cursor.getInt(amperageColumns.first);
                    float trackData = (maxTime - time) / 100000.0f;
                    Entry pt = new Entry(trackData, trackAmp);
                    amperageList.add(pt);
                }
                // The check runs after the point is added, so the first point past the limit is
                // still plotted before the walk stops.
                if ((maxTime - time) / 100000.0f >= visibleLimit) {
                    break;
                }
                cursor.moveToPrevious();
                count = count + 1;
            }
            // The bounds come from the first and last rows of the whole cursor, not just the
            // plotted range.
            cursor.moveToFirst();
            long minTime = cursor.getLong(amperageColumns.third);
            cursor.moveToLast();
            long finalMaxTime = cursor.getLong(amperageColumns.third);
            long[] timeBounds = new long[]{minTime, finalMaxTime};
            cursor.close();

            long passTime = timeBounds[0];
            long endTime = timeBounds[1];
            return new StatsSnapshot(amperageList, passTime, endTime);

        }
    }

    /**
     * Needs at least two stored readings; with zero or one it returns an empty list. Otherwise the
     * live level is plotted at x = 0, followed by stored readings from newest to oldest.
     */
    public final ArrayList<Entry> loadPercentHistory(int batteryLevel) {
        database.execSQL("CREATE TABLE IF NOT EXISTS percent (_id integer primary key,percent integer,time integer) ;");
        Cursor cursor = queryTable("percent");
        if (cursor == null) {
            return new ArrayList<>();
        } else if (!cursor.moveToLast() || cursor.getCount() == 1) {
            cursor.close();
            return new ArrayList<>();
        } else {
            if (percentColumns == null) {
                percentColumns = new ColumnIndex(cursor, 7);
            }
            ArrayList<Entry> plotPoints = new ArrayList<>();
            long maxTime = cursor.getLong(percentColumns.timeColumn);
            int rows = cursor.getCount();
            plotPoints.add(new Entry(0.0f, batteryLevel));

            // Each reading's x is (newest time - its time) / 100000; the walk stops at the first
            // reading at or beyond 972, which is not added. The newest stored reading also lands
            // at x = 0.
            for (int i = 0; i < rows; i++) {
                float elapsed = (maxTime - cursor.getLong(percentColumns.timeColumn)) / 100000.0f;
                if (elapsed >= 972.0f) {
                    break;
                }
                plotPoints.add(new Entry(elapsed, cursor.getInt(percentColumns.valueColumn)));
                cursor.moveToPrevious();
            }
            cursor.close();
            return plotPoints;
        }
    }

    /**
     * Index 0 yields zeros; index n formats dischargeCurve[n - 1] with its values cut to int. The
     * array has 100 rows, so n above 100 throws ArrayIndexOutOfBoundsException.
     */
    public final ValueTriple getDischargeCurveValues(Application application, int index) {
        if (index != 0) {
            double[] point = dischargeCurve[index - 1];
            return AppUtils.formatCurveValues((int) point[0], (int) point[1], (int) point[2], application);
        }
        return AppUtils.formatCurveValues(0, 0, 0, application);
    }

    /**
     * Builds one point per 5-minute slot going back from now. x = 0 is the newest slot, and the
     * window is updateCurveTime hours, converted to milliseconds by 3600000.
     */
    public final ArrayList<Entry> loadTemperatureHistory(int updateCurveTime) {
        database.execSQL("CREATE TABLE IF NOT EXISTS temperature (_id integer primary key,temperature float,time integer) ;");
        Cursor cursor = queryTable("temperature");
        if (cursor == null) {
            return new ArrayList<>();
        } else if (!cursor.moveToLast()) {
            cursor.close();
            return new ArrayList<>();
        } else {
            if (temperatureColumns == null) {
                temperatureColumns = new ColumnIndex(cursor, 8);
            }
            ArrayList<Entry> plotPoints = new ArrayList<>();
            long currentTime = System.currentTimeMillis();
            long range = updateCurveTime * 3600000L;
            long floorTime = currentTime - 129600000L;
            int dataX = 0;
            long snapTime = currentTime;
            double lastTemp = 0.0;

            // average the readings of each 5-minute slot, going back in time
            while (currentTime - range <= snapTime && !cursor.isFirst()) {
                long timeFraction = 1;
                double average = 0.0;
                // The cut-off sits 301000 ms before snapTime, slightly more than the 300000 step,
                // so readings on a slot edge are still counted.
                while (cursor.getLong(temperatureColumns.timeColumn) > snapTime - 301000L
                        && !cursor.isFirst()) {
                    double temperature = cursor.getDouble(temperatureColumns.valueColumn);
                    if (timeFraction == 1) {
                        average = temperature;
                    } else {
                        // Running mean: readings 30, 32, 34 give 30, then 31, then 32.
                        average = ((average * (timeFraction - 1) + temperature)) / (timeFraction);
                    }
                    timeFraction = timeFraction + 1;
                    cursor.moveToPrevious();
                }

                snapTime = snapTime - 300000L;
                if (cursor.getLong(temperatureColumns.timeColumn) < floorTime) {
                    break;
                }

                // A slot with no readings leaves average at 0.0 and repeats the previous slot's
                // value, which is 0 for the first slot.
                if (average == 0.0) {
                    average = lastTemp;
                }
                plotPoints.add(new Entry(dataX, (float) average));
                lastTemp = average;
                dataX = dataX + 1;
            }
            cursor.close();
            return plotPoints;
        }
    }

    /**
     * Returns the seconds between the current row and the row two positions earlier, then puts the
     * cursor back where it was. The only caller passes an index of 2 or more, so both backward
     * steps land on rows.
     */
    public final long getSessionDuration(Cursor cursor, int index) {
        if (this.sessionColumns == null) {
            this.sessionColumns = new SessionColumns(cursor);
        }
        long currentTime = cursor.getLong(this.sessionColumns.timeColumn);
        if (index - 1 < 0) {
            return 0L;
        }
        cursor.moveToPrevious();
        cursor.moveToPrevious();
        long earlierTime = cursor.getLong(this.sessionColumns.timeColumn);
        cursor.moveToNext();
        cursor.moveToNext();

        return (currentTime - earlierTime) / 1000L;
    }

    /**
     * Returns the per-app usage of the live session when historyId is -1, pairing foreground
     * spells from UsageStatsManager with the readings in the usage table; any other id reads the
     * stored usage_list rows of that history.
     */
    public final BackgroundTask loadUsageHistory(Context context, int historyId) {
        if (historyId == -1) {
            Cursor cursor2 = queryTable("usage");
            if (cursor2 == null || !cursor2.moveToFirst()) {
                if (cursor2 != null) {
                    cursor2.close();
                }
                return new BackgroundTask();
            }
            // Column 2 of usage is time and column 1 the amperage reading; the first and last rows
            // bound the event query.
            long minTime = cursor2.getLong(2);
            cursor2.moveToLast();
            long maxTime = cursor2.getLong(2);

            cursor2.moveToFirst();
            // "usagestats" is the service name Context.USAGE_STATS_SERVICE resolves to.
            UsageStatsManager usageManager = (UsageStatsManager) context.getSystemService("usagestats");
            UsageEvents events = usageManager.queryEvents(minTime, maxTime);
            UsageEvents.Event event = new UsageEvents.Event();
            BackgroundTask backgroundTask = new BackgroundTask();

            RunningAverage averageTracker = new RunningAverage();
            // the first resume or pause event opens the list
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                // Event type 1 is a move to the foreground and type 2 a move to the background;
                // this loop handles only the first event of either type and then breaks into the
                // main loop below.
                if (event.getEventType() == 1) {       // measure time between resume/ pause activities
                    String eventPackageName = event.getPackageName();
                    long startTime = event.getTimeStamp();

                    // The resume is paired with the next type 2 event of any package, so events in
                    // between are skipped.
                    while (events.hasNextEvent() &&
                            event.getEventType() != 2) {
                        events.getNextEvent(event);
                    }
                    long endTime = event.getTimeStamp();
                    // When the events run out, the spell is extended to the last usage reading.
                    if (!events.hasNextEvent()) {
                        endTime = maxTime;
                    }

                    // The usage cursor only moves forward, so each reading is counted in at most
                    // one spell.
                    while (!cursor2.isAfterLast() && cursor2.getLong(2) <= startTime) {
                        cursor2.moveToNext();
                    }
                    while (!cursor2.isAfterLast() && cursor2.getLong(2) >= startTime &&
                            cursor2.getLong(2) <= endTime) {
                        averageTracker.addSample(cursor2.getInt(1));
                        cursor2.moveToNext();
                    }

                    backgroundTask.addTask(eventPackageName, startTime, endTime, averageTracker.mean, context);
                    // Reset so the next spell's mean starts from no samples.
                    averageTracker.reset();
                    break;
                } else if (event.getEventType() == 2) {
                    // an app already in the foreground when the session started
                    long endTime = event.getTimeStamp();
                    while (!cursor2.isAfterLast() && cursor2.getLong(2) >= minTime &&
                            cursor2.getLong(2) <= endTime) {
                        averageTracker.addSample(cursor2.getInt(1));
                        cursor2.moveToNext();
                    }

                    backgroundTask.addTask(event.getPackageName(), minTime, endTime, averageTracker.mean, context);
                    averageTracker.reset();
                    break;
                }
            }

            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() != 1) {
                    continue;
                }
                String eventPackageName = event.getPackageName();
                long startTime = event.getTimeStamp();

                while (events.hasNextEvent() && event.getEventType() != 2) {
                    events.getNextEvent(event);
                }
                long endTime = event.getTimeStamp();
                if (!events.hasNextEvent()) {
                    endTime = maxTime;
                }

                while (!cursor2.isAfterLast() && cursor2.getLong(2) <= startTime) {
                    cursor2.moveToNext();
                }

                while (!cursor2.isAfterLast() && cursor2.getLong(2) >= startTime &&
                        cursor2.getLong(2) <= endTime) {
                    averageTracker.addSample(cursor2.getInt(1));
                    cursor2.moveToNext();
                }
                backgroundTask.addTask(eventPackageName, startTime, endTime, averageTracker.mean, context);
                averageTracker.reset();
            }

            // When no spell was found, the whole session goes to the last app resumed in the day
            // before the final reading, with the mean of every reading as its rate.
            if (backgroundTask.tasks.isEmpty()) {
                // fall back to the last app resumed during the past day
                usageManager = (UsageStatsManager) context.getSystemService("usagestats");
                UsageEvents recentEvents = usageManager.queryEvents(maxTime - 86400000L, maxTime);
                UsageEvents.Event recentEvent = new UsageEvents.Event();

                backgroundTask = new BackgroundTask();
                String pkg = "";
                while (recentEvents.hasNextEvent()) {
                    recentEvents.getNextEvent(recentEvent);
                    if (recentEvent.getEventType() == 1) {
                        pkg = recentEvent.getPackageName();
                    }
                }
                // If no resume happened in that day, pkg stays empty and an empty BackgroundTask
                // is returned.
                if (!Objects.equals(pkg, "")) {
                    cursor2.moveToFirst();

                    double avgRate = 0.0;
                    long modeNumerator = 1L;
                    while (!cursor2.isAfterLast()) {
                        double rate = cursor2.getDouble(1);
                        if (modeNumerator == 1L) {
                            avgRate = rate;
                        } else {
                            // Running mean over every usage reading, computed the same way as in
                            // loadTemperatureHistory.
                            avgRate = ((avgRate * (modeNumerator - 1L) + rate) / modeNumerator);
                        }
                        modeNumerator = modeNumerator + 1L;
                        cursor2.moveToNext();
                    }
                    backgroundTask.addTask(pkg, minTime, maxTime, avgRate, context);
                }
            }
            cursor2.close();
            return backgroundTask;
        }

        // After the join, usage_list fills columns 0 to 7 and app_info fills 8 to 10, so 9 is the
        // name and 10 the package.
        Cursor cursor2 = this.database.rawQuery("SELECT * FROM usage_list JOIN app_info ON app_id=_id WHERE history_id == " + historyId, null);
        BackgroundTask returnList = new BackgroundTask();
        // When the history has no rows, the cursor is closed and an empty BackgroundTask comes
        // back.
        if (cursor2.moveToFirst()) {
            do {
                AppUsageItem itemRecord = new AppUsageItem(cursor2.getString(10), cursor2.getString(9),    // package and name

                        cursor2.getInt(2),   // time
                        cursor2.getInt(3),  // count
                        cursor2.getInt(5),      // avgMah
                        cursor2.getDouble(7),   // full_mah
                        cursor2.getDouble(4),   // avg
                        cursor2.getDouble(6),   // full
                        context);

                returnList.tasks.add(itemRecord);
            } while (cursor2.moveToNext());
        } else {
            cursor2.close();
            return new BackgroundTask();
        }
        cursor2.close();
        return returnList;
    }

    /**
     * Returns false only when the table exists and has at least one row. A missing table or a
     * failed query counts as empty, and a successful moveToFirst already implies a count above
     * zero.
     */
    public final boolean isTableEmpty(String tableName) {
        boolean exists = this.tableExists(tableName);
        if (exists) {
            Cursor cursor = queryTable(tableName);
            if (cursor != null && cursor.moveToFirst()) {
                boolean empty = cursor.getCount() == 0;
                cursor.close();
                return empty;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public final boolean tableExists(String tableName) {
        // The name is placed inside the string literal of the query; a row in sqlite_master means
        // the table exists.
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";
        Cursor cursor = database.rawQuery(sql, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Returns null after logging when the query fails, for example on a missing table; every
     * caller checks for null and closes the cursor itself.
     */
    public final Cursor queryTable(String tableName) {
        try {
            return database.rawQuery("SELECT * FROM ".concat(tableName), null);
        } catch (SQLiteException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Sums the energy of indi 1 history rows into day slots, walking from newest to oldest. Slot 0
     * is the newest row's day. A slot opens on each change of day of month, so days with no rows
     * take no slot.
     */
    public final int[] getDailyUsage(int numDays) {
        try {
            Cursor collection = database.rawQuery("SELECT time_end, first_per, last_per FROM history WHERE indi = 1;", null);
            int[] dailyUsage;
            // With no rows, or when an exception is caught below, the result is an array of zeros
            // of the requested length.
            if (collection == null || !collection.moveToLast()) {
                if (collection != null) {
                    collection.close();
                }
                return new int[numDays];
            } else {
                dailyUsage = new int[numDays];
                Arrays.fill(dailyUsage, 0);
                Calendar calendar = Calendar.getInstance();
                int day = -1;  // first day
                int lastDay = 0;
                do {
                    calendar.setTimeInMillis(collection.getLong(0));
                    // Example: rows ending on the 10th, 10th, 9th and 7th, newest first, fill
                    // slots 0 (two rows), 1 and 2.
                    if (lastDay != calendar.get(5)) {
                        lastDay = calendar.get(5);
                        day = day + 1;
                    }

                    if (lastDay == calendar.get(5) && day < numDays) {
                        // The energy between the first and last percent is scaled by 100 and cut
                        // to int; estimateTime divides by 100 again.
                        dailyUsage[day] = dailyUsage[day] + ((int) (BatteryMonitor.getEnergyBetween(collection.getInt(1), collection.getInt(2)) * 100.0));
                    }
                }
                while (day < numDays && collection.moveToPrevious());
                collection.close();
            }
            return dailyUsage;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return new int[numDays];
        }
    }

    public final String[] getWeekLabels() {
        String[] weekLabels = new String[7];
        try {
            // The same indi 1 rows as getDailyUsage, so each label names its value. Slots with no
            // day stay null, and 1 is added to the month because Calendar months start at 0.
            Cursor cursor = database.rawQuery("SELECT time_end FROM history WHERE indi = 1", null);
            if (cursor == null || !cursor.moveToLast()) {
                if (cursor != null) {
                    cursor.close();
                }
                return weekLabels;
            } else {
                Calendar calendar = Calendar.getInstance();
                int lastDay = 0;
                int day = 0;
                do {
                    calendar.setTimeInMillis(cursor.getLong(0));
                    if (lastDay != calendar.get(5)) {
                        lastDay = calendar.get(5);
                        // Calendar field 2 is MONTH and field 5 is DAY_OF_MONTH; labels run newest
                        // first, like the usage slots.
                        weekLabels[day] = AppUtils.formatDayMonth(calendar.get(2) + 1, calendar.get(5));
                        day = day + 1;
                    }
                }
                while (day < 7 && cursor.moveToPrevious());
                cursor.close();
                return weekLabels;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return weekLabels;
        }
    }

    /**
     * Returns 0 when the measured capacity, as a percent of the rated capacity, is at or below
     * percent. Otherwise the gap is scaled by average daily usage and daily percent drop into an
     * estimate capped at 10000.
     */
    public final int estimateTime(int percent, boolean charging) {
        AppSettings settings = this.settings;
        int capacity = settings.batteryCapacity;
        // Example: capacity 4000 with a measured 3600 gives 100 - 400 / 40 = 90. Charging uses the
        // singular capacity, otherwise the cumulative value.
        int percentage = 100 - (int) ((capacity - (charging ? settings.singularCapacity : settings.cumulativeC)) / (capacity / 100.0));
        if (percentage <= percent) {
            return 0;
        } else {
            int[] usage = getDailyUsage(14);
            double avgUsage = 0.0;

            long i = 1L;
            for (int dayUsage : usage) {
                double value = dayUsage;
                // Only slots above 0.1 go into the running mean, so days with no use do not pull
                // it down.
                if (value > 0.1) {
                    if (i == 1L) {
                        avgUsage = value;
                    } else {
                        avgUsage = ((avgUsage * (i - 1L) + value) / i);
                    }
                    i++;
                }
            }

            // Undoes the * 100 scaling of getDailyUsage. With no usable slots avgUsage stays 0,
            // the quotient below becomes infinite, the int cast gives Integer.MAX_VALUE, and the
            // result is 10000.
            avgUsage /= 100.0;
            Cursor historyCursor = database.rawQuery("SELECT time_end, first_per, last_per FROM history WHERE indi = 2", null);
            double dailyDrop;
            if (historyCursor.moveToLast()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(historyCursor.getLong(0));
                int day = calendar.get(5);
                int dayCount = 0;
                int daySum = 0;
                long averageCount = 1L;
                double averageDrop = 0.0;
                // average percent drop per day over the last 14 days
                while (true) {
                    calendar.setTimeInMillis(historyCursor.getLong(0));
                    // A change of day folds the finished day's sum into the running mean and
                    // starts a new sum. At most 14 days are counted.
                    if (day != calendar.get(5)) {
                        day = calendar.get(5);
                        dayCount = dayCount + 1;
                        double value = daySum;
                        if (averageCount != 1L) {
                            value = (averageDrop * (averageCount - 1L) + value) / averageCount;
                        }
                        averageCount = averageCount + 1L;
                        averageDrop = value;
                        daySum = 0;
                    }

                    if (day == calendar.get(5) && dayCount < 14) {
                        daySum = Math.abs(historyCursor.getInt(2) - historyCursor.getInt(1)) + daySum;
                    }

                    if (dayCount >= 14 || !historyCursor.moveToPrevious()) {
                        historyCursor.close();
                        // The daily drop has a floor of 120, and 120 is also used when there are
                        // no discharge rows.
                        dailyDrop = averageDrop < 120.0 ? 120.0 : averageDrop;
                        break;
                    }
                }
            } else {
                historyCursor.close();
                dailyDrop = 120.0;
            }
            int percentDiff = percentage - percent;
            double percentDiffValue = percentDiff;
            // Example: percentDiff 10, dailyDrop 120 and avgUsage 1 give percentSlope of about
            // 4.61, then 1.4 / ((e^-1 + 1) * 1) * 4.61 * 100, about 471.
            double percentSlope = (Math.exp((-percentDiff - 0.3) * 0.14) + 0.04) * 2.0 * percentDiffValue / (dailyDrop / 10.0) * percentDiffValue;
            return Math.min((int) (1.4 / ((Math.exp(-avgUsage) + 1.0) * avgUsage) * percentSlope * 100.0), 10000);
        }
    }

    /**
     * With a current reading available (isAmmeterExist) the mAh-based loadSessionStats is used;
     * otherwise loadSessionStatsSimple works from percent timing alone.
     */
    public final BatterySession loadChargeSessions() {
        if (this.settings.isAmmeterExist) {
            boolean isCharge = true;
            return loadSessionStats("charge_session", isCharge);
        } else {
            boolean isCharge = true;
            return loadSessionStatsSimple("charge_session", isCharge);
        }
    }

    public final BatterySession loadDischargeSessions() {
        if (settings.isAmmeterExist) {
            boolean isCharge = false;
            return loadSessionStats("discharge_session", isCharge);
        } else {
            boolean isCharge = false;
            return loadSessionStatsSimple("discharge_session", isCharge);
        }
    }

    /**
     * true reads the charge summary and false the discharge summary, as they stood after the last
     * reload or reset.
     */
    public final int[] getSessionRange(Boolean z) {
        if (z) {
            int[] intP1 = new int[2];
            intP1[0] = (chargeStats.getValue()).chargeRecord.third;
            intP1[1] = (chargeStats.getValue()).chargeRecord.second;
            return intP1;
        } else {
            int[] intendedArray = new int[2];
            intendedArray[0] = (dischargeStats.getValue()).chargeRecord.third;
            intendedArray[1] = (dischargeStats.getValue()).chargeRecord.second;
            return intendedArray;
        }
    }

    /**
     * Returns the first and last row times of the selected session as stored in timeRange.
     */
    public final long[] getSessionTimes(boolean z) {
        if (z) {
            long[] times = new long[2];
            times[0] = (chargeStats.getValue()).timeRange[0];
            times[1] = (chargeStats.getValue()).timeRange[1];
            return times;
        } else {
            long[] times = new long[2];
            times[0] = (dischargeStats.getValue()).timeRange[0];
            times[1] = (dischargeStats.getValue()).timeRange[1];
            return times;
        }
    }

    /**
     * True when the last session row is newer than 2 minutes for charge or 5 minutes for
     * discharge, measured against the current clock.
     */
    public final boolean isRecent(boolean z) {
        long diff = 0L;
        long[] times = getSessionTimes(z);
        if (times.length != 2) {
            return false;
        }
        diff = z ? 120000 : 300000;
        return times[1] + diff > System.currentTimeMillis();
    }

    /**
     * Returns {whole span, screen-on total, screen-off total} in milliseconds. Each state-1 or
     * state-2 row adds the gap since the previous non-sleep row to its own total, and deep-sleep
     * rows neither add time nor move that reference point.
     */
    public final long[] computeSessionDurations(Cursor cursor) {
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            long total = 0;
            long[] hold = new long[3];
            if (sessionColumns == null) {
                sessionColumns = new SessionColumns(cursor);
            }
            long firstTime = cursor.getLong(sessionColumns.timeColumn);
            int rows = cursor.getCount();
            long cursorTime = firstTime;
            long val;
            for (int index = 0; index < rows; index += 1) {
                // Example: rows at 0 (on), 60000 (off), 90000 (sleep) and 180000 (on) give off
                // 60000, on 120000 and span 180000.
                if (cursor.getInt(sessionColumns.indiColumn) != 3)  // 3 = deep sleep
                {
                    if (cursor.getInt(sessionColumns.indiColumn) == 1)  // screen on
                    {
                        long val2 = cursor.getLong(sessionColumns.timeColumn);
                        total = hold[1];
                        val2 -= cursorTime;
                        total = total + val2;
                        hold[1] = total;
                    } else if (cursor.getInt(sessionColumns.indiColumn) == 2)   // screen off
                    {
                        val = cursor.getLong(sessionColumns.timeColumn);
                        total = hold[2];
                        val -= cursorTime;
                        total = total + val;
                        hold[2] = total;
                    }
                    cursorTime = cursor.getLong(sessionColumns.timeColumn);
                }
                cursor.moveToNext();
            }
            cursor.moveToLast();

            long timeCurrent = cursor.getLong(sessionColumns.timeColumn);
            hold[0] = timeCurrent - firstTime;
            // The cursor is left on the first row, which loadSessionStats relies on when it reads
            // the start time right after this call.
            cursor.moveToFirst();
            return hold;

        } else {
            // A cursor with no rows yields three zeros.
            return new long[3];
        }
    }

    /**
     * Time-weighted mAh for total, day and night: each row with a non-zero count adds its time
     * share times its mah. Labels come back in day, night, total order.
     */
    public final ValueTriple summarizeChargeLevels(List<double[]> curveTime) {
        if (curveTime == null || curveTime.isEmpty()) {
            ValueTriple values = new ValueTriple();
            values.labelOne = "0";
            values.labelTwo = "0";
            values.labelThree = "0";
            return values;
        } else {
            double[] totalTime = computeRunningSums(curveTime);
            double[] finalResult = new double[3];

            if (this.chargeColumns == null) {
                Cursor cursorTemp = queryTable("charge");
                if (cursorTemp != null &&
                        cursorTemp.moveToFirst()) {
                    this.chargeColumns = new StatColumns(cursorTemp);
                    cursorTemp.close();
                }
            }

            int rows = curveTime.size();
            for (int i = 0; i < rows; i++) {
                double val;
                if (curveTime.get(i)[this.chargeColumns.countColumn] != 0.0) {
                    val = finalResult[0];
                    // Example: rows (time 100, mah 200) and (time 300, mah 400) give 100 / 400 *
                    // 200 + 300 / 400 * 400 = 350.
                    finalResult[0] = val + ((curveTime.get(i)[this.chargeColumns.timeColumn] / totalTime[0]) * curveTime.get(i)[this.chargeColumns.mahColumn]);
                }
                if (curveTime.get(i)[this.chargeColumns.countDayColumn] != 0.0) {
                    val = finalResult[1];
                    finalResult[1] = val + ((curveTime.get(i)[this.chargeColumns.timeDayColumn] / totalTime[1]) * curveTime.get(i)[this.chargeColumns.mahDayColumn]);
                }
                if (curveTime.get(i)[this.chargeColumns.countNightColumn] != 0.0) {
                    val = finalResult[2];
                    finalResult[2] = val + ((curveTime.get(i)[this.chargeColumns.timeNightColumn] / totalTime[2]) * curveTime.get(i)[this.chargeColumns.mahNightColumn]);
                }
            }

            int dayMah = (int) finalResult[1];
            int nightMah = (int) finalResult[2];
            int totalMah = (int) finalResult[0];

            String labelOne = String.valueOf(dayMah);
            String labelTwo = String.valueOf(nightMah);
            String labelThree = String.valueOf(totalMah);
            return new ValueTriple(labelOne, labelTwo, labelThree);
        }
    }

    /**
     * Sums the time columns over rows whose matching count is non-zero, giving total, day and
     * night at indexes 0, 1 and 2. An empty list gives 0.1 for each.
     */
    private double[] computeRunningSums(List<double[]> curveTime) {
        if (curveTime.isEmpty()) {
            return new double[]{0.1, 0.1, 0.1};
        }
        double[] finalAverage = new double[3];

        if (chargeColumns == null) {
            Cursor cursorTemp = queryTable("charge");
            if (cursorTemp != null && cursorTemp.moveToFirst()) {
                chargeColumns = new StatColumns(cursorTemp);
                cursorTemp.close();
            }
        }

        double totalDayTime = 0;
        double totalNightTime = 0;
        double totalTime = 0;
        for (int i = 0; i < curveTime.size(); i++) {
            if (curveTime.get(i)[chargeColumns.countColumn] != 0.0) {
                totalTime += curveTime.get(i)[chargeColumns.timeColumn];
            }
            if (curveTime.get(i)[chargeColumns.countDayColumn] != 0.0) {
                totalDayTime += curveTime.get(i)[chargeColumns.timeDayColumn];
            }
            if (curveTime.get(i)[chargeColumns.countNightColumn] != 0.0) {
                totalNightTime += curveTime.get(i)[chargeColumns.timeNightColumn];
            }
        }
        finalAverage[0] = totalTime;
        finalAverage[1] = totalDayTime;
        finalAverage[2] = totalNightTime;
        return finalAverage;
    }

    /**
     * Mean of each time column over rows with a non-zero matching count, using the same
     * running-mean form as elsewhere. Labels come in day, night, total order; null or empty input
     * gives a default ValueTriple.
     */
    public final ValueTriple averageRates(List<double[]> curveTime) {
        if (curveTime != null && !curveTime.isEmpty()) {
            if (chargeColumns == null) {
                Cursor cursorTemp = queryTable("charge");
                if (cursorTemp != null && cursorTemp.moveToFirst()) {
                    chargeColumns = new StatColumns(cursorTemp);
                    cursorTemp.close();
                }
            }
            double totalTimeDay = 0;
            double totalNightTime = 0;
            double totalTime = 0;

            long totalTimeDayCount = 1;
            long totalTimeCount = 1;
            long totalNightTimeCount = 1;
            for (int i = 0; i < curveTime.size(); i++) {
                if (curveTime.get(i)[chargeColumns.countDayColumn] != 0.0) {
                    double sample = curveTime.get(i)[chargeColumns.timeDayColumn];    // only rows with a non-zero count are averaged
                    if (totalTimeDayCount == 1) {
                        totalTimeDay = sample;
                    } else {
                        totalTimeDay = (totalTimeDay * (totalTimeDayCount - 1) + sample) / totalTimeDayCount;
                    }
                    totalTimeDayCount++;
                }
                if (curveTime.get(i)[chargeColumns.countColumn] != 0.0) {
                    double sample = curveTime.get(i)[chargeColumns.timeColumn];
                    if (totalTimeCount == 1) {
                        totalTime = sample;
                    } else {
                        totalTime = (totalTime * (totalTimeCount - 1) + sample) / totalTimeCount;
                    }
                    totalTimeCount++;
                }
                if (curveTime.get(i)[chargeColumns.countNightColumn] != 0.0) {
                    double sample = curveTime.get(i)[chargeColumns.timeNightColumn];
                    if (totalNightTimeCount == 1) {
                        totalNightTime = sample;
                    } else {
                        totalNightTime = (totalNightTime * (totalNightTimeCount - 1) + sample) / totalNightTimeCount;
                    }
                    totalNightTimeCount++;
                }
            }

            String value1 = AppUtils.formatRounded(totalTimeDay);
            String value2 = AppUtils.formatRounded(totalNightTime);
            String value3 = AppUtils.formatRounded(totalTime);
            ValueTriple values = new ValueTriple(value1, value2, value3);

            return values;
        } else {
            return new ValueTriple();
        }
    }

    /**
     * Session summary from percent steps alone. For each screen-on or screen-off row that starts a
     * clean one-percent step, it averages the seconds since two rows back, kept separately for
     * screen on and screen off, and adds the overall seconds per percent.
     */
    public final BatterySession loadSessionStatsSimple(String tableName, boolean forCharge) {
        BatterySession results = new BatterySession();
        Cursor cursor = queryTable(tableName);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return results;
        } else {
            if (sessionColumns == null) {
                sessionColumns = new SessionColumns(cursor);
            }

            cursor.moveToFirst();
            int cursorPercent = cursor.getInt(sessionColumns.percentColumn);
            long startPercentTime = cursor.getLong(sessionColumns.timeColumn);
            // Runs before the loop and leaves the cursor on the first row, where the loop begins.
            long[] timeStamps = computeSessionDurations(cursor);

            int rows = cursor.getCount();
            long avgCount = 1L;
            long avgOffCount = 1L;
            double percentRateOn  = 0.0;
            double percentRateOff = 0.0;
            for (int lastSample = 0; lastSample < rows; lastSample += 1) {
                int indi = cursor.getInt(sessionColumns.indiColumn);    // 1 = screen on, 2 = screen off, 3 = deep sleep
                if (indi == 3) {
                    cursor.moveToNext();
                    continue;
                }
                if (sessionColumns == null) {
                    sessionColumns = new SessionColumns(cursor);
                }
                int currentPercent = cursor.getInt(sessionColumns.percentColumn);

                // only count rows inside a clean one-percent step
                if (lastSample - 2 >= 0) {
                    cursor.moveToPrevious();
                    cursor.moveToPrevious();

                    // For charge, the row two back must be one percent lower (higher for
                    // discharge); otherwise the cursor steps back to the current row and the row
                    // is skipped.
                    if (cursor.getInt(sessionColumns.percentColumn) != currentPercent + (forCharge ? -1 : 1)) {
                        cursor.moveToNext();
                        cursor.moveToNext();
                    } else if (lastSample + 1 < rows) {
                        cursor.moveToNext();
                        cursor.moveToNext();
                        cursor.moveToNext();

                        int percent3 = cursor.getInt(sessionColumns.percentColumn);
                        if (lastSample + 2 < rows) {
                            cursor.moveToNext();
                            int percent4 = cursor.getInt(sessionColumns.percentColumn);

                            int change4 = forCharge ? 1 : -1;
                            // A steady step needs the next row at the same percent and the one
                            // after it a further percent on. Example for charge: 49, x, 50, 50, 51
                            // around the current row, with times 0 and 600000 two rows apart,
                            // gives 600 s.
                            boolean steadyStep = percent4 == currentPercent + change4 && currentPercent == percent3;
                            cursor.moveToPrevious();
                            cursor.moveToPrevious();
                            if (steadyStep) {
                                if (indi == 1) {
                                    double val = getSessionDuration(cursor, lastSample);
                                    if (avgCount == 1L) {
                                        percentRateOn = val;
                                    } else {
                                        percentRateOn = (percentRateOn * (avgCount - 1L) + val) / avgCount;
                                    }
                                    avgCount++;
                                } else {
                                    double val = getSessionDuration(cursor, lastSample);
                                    if (avgOffCount == 1L) {
                                        percentRateOff = val;
                                    } else {
                                        percentRateOff = (percentRateOff * (avgOffCount - 1L) + val) / avgOffCount;
                                    }
                                    avgOffCount++;
                                }
                            }
                        } else {
                            // Near the end of the table the cursor goes back from the row after to
                            // the current row before the loop moves on.
                            cursor.moveToPrevious();
                        }
                    }
                }
                cursor.moveToNext();
            }
            cursor.moveToLast();

            // Seconds per percent over the whole table: 30 to 40 percent in 3600 s gives 360.
            // Discharge has a negative percent change, so its value is negative.
            double percentRate = cursor.getInt(sessionColumns.percentColumn) != cursorPercent
                    ? (cursor.getLong(sessionColumns.timeColumn) - startPercentTime) / 1000.0 / (cursor.getLong(sessionColumns.percentColumn) - cursorPercent)
                    : 0.0;
            int lastSamplePercent = cursor.getInt(sessionColumns.percentColumn);
            // chargeRecord holds (last minus first percent, last percent, first percent).
            // getSessionRange returns {first, last} percent from its third and second values.
            results.chargeRecord = new IntTriple(lastSamplePercent - cursorPercent, lastSamplePercent, cursorPercent);

            // The averages are positive seconds, so the sign is flipped for discharge to match
            // percentRate.
            double rateOn = (forCharge ? 1 : -1) * percentRateOn;
            double rateOff = (forCharge ? 1 : -1) * percentRateOff;
            results.totalStats = new ValueTriple(AppUtils.formatRounded(rateOn), AppUtils.formatRounded(rateOff), AppUtils.formatRounded(percentRate));
            results.timeStamps = new long[]{timeStamps[1] / 1000L, timeStamps[2] / 1000L};
            results.timeRange = new long[]{startPercentTime, cursor.getLong(sessionColumns.timeColumn)};
            cursor.close();
            return results;
        }
    }

    /**
     * Session summary from mAh readings. It walks every row, weighting each row's avgMah by its
     * share of screen-on, screen-off or total time, and sums mahNow per state. For discharge it
     * can then split screen-off drain into deep sleep and active parts.
     */
    public final BatterySession loadSessionStats(String tableName, boolean forCharge) {
        BatterySession results = new BatterySession();
        Cursor cursor = queryTable(tableName);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return results;
        } else {
            if (sessionColumns == null) {
                sessionColumns = new SessionColumns(cursor);
            }

            long[] timeStamps = computeSessionDurations(cursor);
            long startTime = cursor.getLong(sessionColumns.timeColumn);
            int startPercent = cursor.getInt(sessionColumns.percentColumn);

            int rows = cursor.getCount();
            long lastCountedTime = startTime;
            long previousTime = startTime;
            double screenOnRate = 0.0;
            double screenOffRate = 0.0;
            long sleepMillis = 0;
            double screenOffMah = 0.0;
            double screenOnMah = 0.0;
            double totalMah = 0.0;
            double weightedRate = 0.0;

            for (int index = 0; index < rows; index += 1) {
                double avgMahVal = cursor.getDouble(sessionColumns.avgMahColumn);
                long currentTime = cursor.getLong(sessionColumns.timeColumn);
                int currentIndi = cursor.getInt(sessionColumns.indiColumn);
                if (currentIndi == 3) {     // deep sleep
                    // Deep-sleep rows add their mahNow to a duration total and do not update
                    // previousTime, so the next gap spans the sleep row, as in
                    // computeSessionDurations.
                    sleepMillis += (long) cursor.getDouble(sessionColumns.mahNowColumn);
                    cursor.moveToNext();
                } else {
                    if (currentIndi == 1) {     // screen on
                        screenOnMah = cursor.getDouble(sessionColumns.mahNowColumn) + screenOnMah;
                    } else {
                        screenOffMah = cursor.getDouble(sessionColumns.mahNowColumn) + screenOffMah;
                    }
                    totalMah = cursor.getDouble(sessionColumns.mahNowColumn) + totalMah;

                    if (currentIndi == 1) {
                        // Example: a 60000 ms gap with avgMah 300, over 120000 ms of screen-on
                        // time, adds 150 to the screen-on rate.
                        screenOnRate += (double) (currentTime - previousTime) / timeStamps[1] * avgMahVal;
                    } else if (currentIndi == 2) {  // screen off
                        screenOffRate += (double) (currentTime - previousTime) / timeStamps[2] * avgMahVal;
                    }
                    // For charge, rows at 100 percent are left out of the overall rate and the end
                    // time, so percentRate covers the time up to the last row below full.
                    if (!forCharge || cursor.getInt(sessionColumns.percentColumn) != 100) {
                        weightedRate = (double) (currentTime - previousTime) / timeStamps[0] * avgMahVal + weightedRate;
                        lastCountedTime = currentTime;
                    }
                    cursor.moveToNext();
                    previousTime = currentTime;
                }
            }

            cursor.moveToLast();
            int maxPercent = cursor.getInt(sessionColumns.percentColumn);

            // dischargeMillis receives sleep seconds and chargeMillis screen-off seconds minus
            // sleep seconds; insertHistory stores them as deep_time and active_time.
            long sleepSeconds = results.dischargeMillis = sleepMillis / 1000L;
            long screenOffMillis = timeStamps[2];
            long activeSeconds = results.chargeMillis = screenOffMillis / 1000L - sleepSeconds;
            results.percentValue = screenOffRate;

            double percentRate;
            if (maxPercent != startPercent) {
                percentRate = (lastCountedTime - startTime) / 1000.0 / (maxPercent - startPercent);
            } else {
                percentRate = 0.0;
            }

            if (!forCharge) {
                double fraction = settings.cumulativeFraction;
                // Runs only for discharge, with cumulativeFraction between 1 and 200 and all three
                // durations non-zero.
                if (fraction > 1.0 && fraction < 200.0 && screenOffMillis != 0L) {
                    long screenOnMillis = timeStamps[1];
                    if (screenOnMillis != 0L) {
                        long totalMillis = timeStamps[0];
                        if (totalMillis != 0L) {
                            // split the screen-off drain into deep sleep and active parts using the known capacity
                            double offDuration = screenOffMillis;
                            double totalDuration = totalMillis;
                            double offShare = offDuration / totalDuration;
                            double activeSecondsValue = activeSeconds;
                            double activeMillisValue = activeSecondsValue * 1000.0;
                            double sleepMillisValue = sleepMillis;
                            // 3600 / percentRate turns seconds per percent into percent per hour,
                            // and fraction is one percent of cumulativeC. The active and screen-on
                            // shares are subtracted, and the rest is divided by the sleep share of
                            // the time.
                            double sleepRate = (3600.0 / percentRate * fraction - activeMillisValue / offDuration * offShare * screenOffRate - screenOnMillis / totalDuration * screenOnRate) / (sleepMillisValue / offDuration * offShare);
                            // Results above zero, NaN or infinite become 0, and any value below
                            // screenOffRate is then replaced by half of screenOffRate.
                            if (sleepRate > 0.0 || Double.isNaN(sleepRate) || Double.isInfinite(sleepRate)) {
                                sleepRate = 0.0;
                            }
                            if (sleepRate < screenOffRate) {
                                sleepRate = screenOffRate / 2.0;
                            }
                            // mAh figures and rates are rebuilt from the split: sleep hours times
                            // sleepRate plus active hours times screenOffRate, then time-weighted
                            // mixes for the screen-off and overall rates.
                            screenOffMah = sleepMillisValue / 1000.0 / 3600.0 * sleepRate + activeSecondsValue / 3600.0 * screenOffRate;
                            double onDuration = timeStamps[1];
                            screenOnMah = onDuration / 1000.0 / 3600.0 * screenOnRate;
                            totalMah = screenOffMah + screenOnMah;
                            screenOffRate = sleepMillisValue / offDuration * sleepRate + activeMillisValue / offDuration * screenOffRate;
                            weightedRate = onDuration / totalDuration * screenOnRate + offDuration / totalDuration * screenOffRate;
                        }
                    }
                }
            }

            int sessionPercentChange = maxPercent - startPercent;
            if ((sessionPercentChange != 0) && (totalMah != 0.0)) {
                double change = sessionPercentChange;
                // Share of the percent change per state to one decimal, floored for screen on and
                // ceiled for screen off. Example: 300 of 600 mAh over a change of -20 gives -10.0.
                String label1 = String.valueOf(Math.floor(screenOnMah / totalMah * 100.0 * change / 10.0) / 10.0);
                String label2 = String.valueOf(Math.ceil(screenOffMah / totalMah * 100.0 * change / 10.0) / 10.0);
                results.secondStats = new ValueTriple(label1, label2, "0");
            }

            String mahLabel = String.valueOf((int) screenOnMah);
            String offMahLabel = String.valueOf((int) screenOffMah);
            results.firstStats = new ValueTriple(mahLabel, offMahLabel, "0");

            long durationLabel  = timeStamps[1] / 1000L;
            long  socStartLabel = timeStamps[2] / 1000L;
            results.timeStamps = new long[]{durationLabel,  socStartLabel };
            results.chargeRecord = new IntTriple(sessionPercentChange, maxPercent, startPercent);

            // Scales seconds per percent by the ratio of the overall rate to the screen-on or
            // screen-off rate.
            String totalStatsOne = AppUtils.formatRounded(weightedRate / screenOnRate * percentRate);
            String totalStatsTwo = AppUtils.formatRounded(weightedRate / screenOffRate * percentRate);
            String totalStatsThree = AppUtils.formatRounded(percentRate);
            results.totalStats = new ValueTriple(totalStatsOne, totalStatsTwo, totalStatsThree);

            String lastStatsOne = String.valueOf((int) screenOnRate);
            String lastStatsTwo = String.valueOf((int) screenOffRate);
            String lastStatsThree = String.valueOf((int) weightedRate);
            results.lastStats = new ValueTriple(lastStatsOne, lastStatsTwo, lastStatsThree);

            results.timeRange = new long[]{startTime, cursor.getLong(sessionColumns.timeColumn)};
            results.summary = String.valueOf((int) totalMah);

            // For charge, cycleCount is the summed mahNow of non-sleep rows at 100 percent, cut to
            // int, and it stays 0 when the query returns no row.
            if (forCharge) {
                Cursor cursorTemp = database.rawQuery("SELECT sum(mahNow) FROM charge_session WHERE percent == 100 AND indi != 3",
                        null);
                double value = 0;
                if (cursorTemp.moveToFirst() && cursorTemp.getCount() == 1) {
                    value = cursorTemp.getDouble(0);
                }
                cursorTemp.close();
                results.cycleCount = (int) value;
            }

            cursor.close();
            return results;
        }
    }
}
