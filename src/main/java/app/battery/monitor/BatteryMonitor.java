/*
 * Tracks the device's charge and discharge sessions. On construction it reads the level, charging
 * and screen state, either resumes an interrupted session from the _old tables or archives it,
 * starts BatteryMonitorThread and replays the matching receivers. onConnect and onDisconnect form
 * the main path on each power change. recordSample closes the ended session (saveUsageRecord rows,
 * saveSession history, a capacity estimate), resetSessionTables restores or drops _old tables, and
 * then averages are reset and notifications and BatteryTask jobs are issued. The static
 * chargeStatus and sessionRestored, the RunningAverage fields and uptimeOffset are state shared
 * across these calls. registerReceivers must be paired with unregisterReceivers on the same
 * contexts.
 */
package app.battery.monitor;

import app.battery3.BatteryMonitorBase;
import app.battery4.AppSettings;
import app.battery4.BatteryNotifier;
import app.battery4.BatterySample;
import app.battery4.BatterySession;
import app.battery4.RunningAverage;
import app.battery2.BatteryDatabase;
import app.battery2.BatteryDatabaseHelper;
import app.battery2.BatteryDbHelper;
import app.battery2.BatteryTask;
import app.battery2.HistoryInsertTask;
import app.billing.AccessStore;
import app.settings.StabilityDialog;
import androidx.core.app.NotificationCompat;
import app.util.AppUtilsKt;
import app.state.MutableValue;
import app.state.ValueFactory;
import app.stats.BatteryStats;
import app.stats.StatsSnapshot;
import app.usage.BackgroundTask;
import theme.ThemeColors;
import time.TimeUtils;
import app.background.BackgroundExecutor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.util.Calendar;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.widget.Widget;

import java.util.ArrayList;

/**
 * Extends BatteryMonitorBase, whose receivers (levelReceiver, connectReceiver and the rest) this
 * class registers and calls directly; each instance holds the database, settings and notifier that
 * every method works through.
 */
public final class BatteryMonitor extends BatteryMonitorBase {
    /**
     * Given a 250 ms interval and maximum priority before start; wakeMonitorThread later clears
     * its running and paused flags under its monitor.
     */
    public final BatteryMonitorThread monitorThread;
    public final BatteryDatabase database;
    public final AppSettings settings;
    public final BatteryNotifier notifier;
    public app.battery.BatteryMonitor powerHelper = app.battery.BatteryMonitor.getInstance((Context) this.context);
    /**
     * Last known level in percent; saveUsageRecord stores it as the closing row's percent, and
     * both alert methods compare it with the configured thresholds.
     */
    public int batteryLevel;
    public int levelSamples;
    public int lastLevel;
    /**
     * isCharging picks the session table saveUsageRecord writes to; isScreenOn picks indi 1 or 2
     * and decides whether a sleep row is written.
     */
    public boolean isCharging;
    public boolean isScreenOn;
    public boolean needsRefresh;
    /**
     * Two receivers for app-internal actions, told apart by the second constructor argument and
     * registered with RECEIVER_NOT_EXPORTED.
     */
    public final ActionReceiver databaseReceiver = new ActionReceiver(this, 0);
    public final ActionReceiver notificationReceiver = new ActionReceiver(this, 1);

    /**
     * elapsedRealtime counts deep sleep and uptimeMillis does not, so their difference is the
     * total deep-sleep time since boot; saveUsageRecord subtracts this baseline from a fresh
     * reading to get sleep since the last save, then renews it.
     */
    public long uptimeOffset = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
    /**
     * Same deep-sleep baseline, refreshed by resetAverages only when no session was restored.
     */
    public long uptimeOffsetCopy = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
    /**
     * Static, so it outlives an instance; onConnect and onDisconnect set it to now, or to the
     * stored session start when a session was restored.
     */
    public static long sessionStartTime = System.currentTimeMillis();

    public long lastSessionTime;
    /**
     * Static, yet the constructor replaces it with a new instance, so each BatteryMonitor starts
     * it empty.
     */
    public static RunningAverage chargeAverage = new RunningAverage();
    public final RunningAverage screenOnAverage;
    public final RunningAverage idleAverage;
    public final RunningAverage timeAverage;
    public final RunningAverage usageAverage;
    public final RunningAverage sampleAverage;
    /**
     * True until the first recordSample call, which then only clears it instead of closing a
     * session.
     */
    public boolean skipFirstUpdate;
    /**
     * Set when the constructor resumes an interrupted session. While true, resetAverages keeps the
     * seeded averages and power changes reuse the stored start instead of rebuilding the table;
     * recordSample clears it after closing a session.
     */
    public static boolean sessionRestored;
    /**
     * Status value shared across instances: 1 while charging, 2 while discharging, 3 once
     * showFullNotification runs. saveUsageRecord stops writing session rows while it is 3 and
     * charging.
     */
    public static final MutableValue chargeStatus = ValueFactory.create(2);
    /**
     * Live session summaries held by the database; saveSession and saveUsageRecord read them, and
     * each session insert pushes a reloaded summary back.
     */
    public final MutableValue<BatterySession> chargeStats;
    public final MutableValue<BatterySession> dischargeStats;

    /**
     * Publishes the charging state without needing an instance, so callers without a
     * BatteryMonitor can refresh chargeStatus; it sets only 1 or 2, never 3.
     */
    public static void updateStatus(Context context) {
        boolean isCharge = app.battery.BatteryMonitor.getInstance(context)
                .isCharging(context);
        chargeStatus.update(isCharge ? 1 : 2);
    }

    /**
     * Order matters here: the database and stats must exist before the session check, the averages
     * must exist before a restored session seeds sampleAverage, and resetAverages runs last so it
     * sees the final sessionRestored value.
     */
    public BatteryMonitor(final Context context) {
        super(context);
        this.settings = AppSettings.getInstance(context);
        this.database = BatteryDatabase.getInstance((Context) this.context);
        this.chargeStats = this.database.chargeStats;
        this.dischargeStats = this.database.dischargeStats;

        this.settings.refreshChargeStats(database);
        this.notifier = new BatteryNotifier((Context) this.context);
        this.powerHelper = app.battery.BatteryMonitor.getInstance((Context) this.context);
        this.sampleAverage = new RunningAverage();
        chargeAverage = new RunningAverage();
        this.screenOnAverage = new RunningAverage();
        this.idleAverage = new RunningAverage();
        this.timeAverage = new RunningAverage();
        this.usageAverage = new RunningAverage();
        this.isCharging = this.powerHelper.isCharging((Context) this.context);
        this.isScreenOn = ((PowerManager) this.powerHelper.powerManager).isInteractive();
        this.batteryLevel = this.powerHelper.getLevel((Context) this.context);
        // Per-instance reset: no session restored yet, the first recordSample call is skipped, and
        // a refresh is requested.
        sessionRestored = false;
        this.skipFirstUpdate = true;
        this.needsRefresh = true;

        // Charging state captured once for the restore decision below.
        final boolean charging = isCharging;

        // Records a starting point for the percent and temperature history at construction time.
        database.insertPercent(batteryLevel, System.currentTimeMillis(), (Context) this.context);
        database.insertTemperature(this.powerHelper.getTemperatureCelsius(), System.currentTimeMillis());

        this.lastSessionTime = System.currentTimeMillis();


        // A session is resumed only when the _old table for the current power state exists and the
        // database reports it as recent. For example, charging with only a discharge_session_old
        // present falls to the else branch, which archives that session through saveSession and
        // then resetSessionTables.
        if ((database.tableExists("charge_session_old") && charging && this.database.isRecent(true)) ||
                (database.tableExists("discharge_session_old") && !charging && this.database.isRecent(false))) {
            sessionRestored = true;
            // Continue the interrupted session from its mean current
            String table = charging ? "charge_session" : "discharge_session";
            // avg(avgMah) is taken over every stored row of the current table; if the cursor has
            // no row the seed is 0.0, and the cursor is closed on both paths.
            Cursor cursor = this.database.database.rawQuery("SELECT avg(avgMah) FROM ".concat(table), null);
            double average;
            if (!cursor.moveToFirst()) {
                cursor.close();
                average = 0.0;
            } else {
                average = cursor.getDouble(0);
                cursor.close();
            }
            sampleAverage.addSample(average);

        } else {
            // Each side is archived to history before resetSessionTables decides whether to
            // restore or drop its _old tables; the charge side follows in the same order.
            if (this.database.tableExists("discharge_session_old")) {
                this.saveSession(false);
                this.resetSessionTables(false);
            }

            if (this.database.tableExists("charge_session_old")) {
                this.saveSession(true);
                this.resetSessionTables(true);
            }

        }

        updateWidget();
        // Priority and interval are set before start, because the thread may read them as soon as
        // it runs.
        monitorThread = new BatteryMonitorThread(this);
        monitorThread.setPriority(Thread.MAX_PRIORITY);
        monitorThread.interval = 250;
        monitorThread.start();
        // After these two synchronized blocks, running ends true; notify is called only if the
        // second block found it false.
        synchronized (monitorThread) {
            if (monitorThread.running) {
                monitorThread.running = false;
            }
        }
        synchronized (monitorThread) {
            if (!monitorThread.running) {
                monitorThread.running = true;
                monitorThread.notify();
            }
        }
        // An empty Intent replays the level receiver and then the power receiver that matches the
        // current state, so the base class state is filled in before any real broadcast arrives.
        Intent intent = new Intent();
        this.levelReceiver.onReceive((Context) this.context, intent);
        if (app.battery.BatteryMonitor.getInstance((Context) this.context).isCharging((Context) this.context))
            this.connectReceiver.onReceive((Context) this.context, intent);
        else
            this.disconnectReceiver.onReceive((Context) this.context, intent);
        // After a restore sessionRestored is true, so the seeded sampleAverage survives this call;
        // otherwise all averages start empty.
        resetAverages();
    }

    /**
     * App-internal actions use RECEIVER_NOT_EXPORTED, while system broadcasts use
     * RECEIVER_EXPORTED. Every receiver except updateCallback is registered on the application
     * context, and unregisterReceivers must use the same contexts.
     */
    public final void registerReceivers() {
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.databaseReceiver,
                new IntentFilter("com.garlanor.obvofen.ondatabasefunction"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.notificationReceiver,
                new IntentFilter("com.garlanor.obvofen.notificationaction"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.levelReceiver,
                new IntentFilter("android.intent.action.BATTERY_CHANGED"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.sessionReceiver,
                new IntentFilter("android.intent.action.SCREEN_ON"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.timeCheckReceiver,
                new IntentFilter("com.garlanor.obvofen.onscreenoff"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.connectReceiver,
                new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.disconnectReceiver,
                new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(((Context) this.context).getApplicationContext(), this.sampleReceiver,
                new IntentFilter("android.intent.action.TIME_TICK"), ContextCompat.RECEIVER_EXPORTED);
        // Registered on this.context rather than the application context, matching its unregister
        // call.
        ContextCompat.registerReceiver((Context) this.context, this.updateCallback,
                new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED"), ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Only the two internal receivers are guarded. A failure there is reported to Crashlytics and
     * the remaining calls still run, but an exception from a later call, such as for a receiver
     * that was never registered, reaches the caller.
     */
    public final void unregisterReceivers() {

        try {
            ((Context) this.context).getApplicationContext().unregisterReceiver(this.databaseReceiver);
            ((Context) this.context).getApplicationContext().unregisterReceiver(this.notificationReceiver);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.levelReceiver);
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.sessionReceiver);
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.connectReceiver);
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.disconnectReceiver);
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.sampleReceiver);
        ((Context) this.context).getApplicationContext().unregisterReceiver(this.timeCheckReceiver);
        ((Context) this.context).unregisterReceiver(this.updateCallback);
    }

    /**
     * Sends an APPWIDGET_UPDATE broadcast to the Widget provider carrying every bound widget id,
     * so all placed widgets redraw; with no widgets placed, the id array is empty.
     */
    public final void updateWidget() {

        final Intent intent = new Intent((Context) this.context, Widget.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        final int[] ids = AppWidgetManager.getInstance((Context) this.context)
                .getAppWidgetIds(new ComponentName((Context) this.context, Widget.class));

        intent.putExtra("appWidgetIds", ids);
        ((Context) this.context).sendBroadcast(intent);



    }

    /**
     * Switches to charging. recordSample(true) closes the discharge session. The status becomes 1,
     * the notifier's silence flags, sound flags and repeat timers are reset so the next alert can
     * fire at once, low-battery notification 4 is cancelled, and the charge alert may be shown.
     */
    @Override
    public final void onConnect() {
        this.checkTimeCheck();

        this.notifier.notifyChargeState(true);
        // Called before isCharging changes, so the saveUsageRecord inside it still writes to the
        // discharge table.
        this.recordSample(true);
        this.isCharging = true;
        chargeStatus.update(1);
        this.needsRefresh = true;
        sessionStartTime = System.currentTimeMillis();

        // A restored session keeps its stored start, but only when getSessionTimes returns exactly
        // two values.
        if (sessionRestored) {
            long[] timeArr = this.database.getSessionTimes(isCharging);
            if (timeArr.length == 2)
                sessionStartTime = timeArr[0];
        }

        // Settles the discharge tables: an empty ended session is replaced by its _old copy;
        // otherwise the _old tables are dropped.
        this.resetSessionTables(!isCharging);

        // A restored session keeps its table; otherwise the table is rebuilt for a new session.
        if (!sessionRestored)
            this.database.rebuildSessionTable(isCharging);

        resetAverages();
        this.saveUsageRecord();
        this.checkDateReset();
        notifier.dischargeSilenced = false;
        notifier.chargeSilenced = false;
        BatteryNotifier.playDischargeSound = true;
        BatteryNotifier.playChargeSound = true;
        // Set one millisecond in the past so the time check in the show methods passes on the next
        // call.
        BatteryNotifier.nextDischargeNotifyTime = System.currentTimeMillis() - 1L;
        BatteryNotifier.nextChargeNotifyTime = System.currentTimeMillis() - 1L;
        // Notification 4 is the low-battery alert posted by showDischargeNotification.
        this.notifier.cancelNotification(4);
        showChargeNotification();
        BackgroundExecutor.execute(new BatteryTask(this.database, 5));
        updateWidget();
        BackgroundExecutor.execute(new BatteryTask(this.database, 4));
        System.gc();
    }

    /**
     * Mirror of onConnect for unplugging. recordSample(false) closes the charge session and may
     * estimate capacity. The status becomes 2, the charge tables are settled, charge alert 2 is
     * cancelled, and the low-battery alert may be shown.
     */
    @Override
    public final void onDisconnect() {
        this.checkTimeCheck();
        this.settings.refreshChargeStats(database);

        this.notifier.notifyChargeState(false);
        this.recordSample(false);

        this.isCharging = false;
        chargeStatus.update(2);
        this.needsRefresh = true;
        sessionStartTime = System.currentTimeMillis();

        if (sessionRestored) {
            long[] timeArr = this.database.getSessionTimes(isCharging);
            if (timeArr.length == 2)
                sessionStartTime = timeArr[0];
        }

        this.resetSessionTables(!isCharging);

        if (!sessionRestored)
            this.database.rebuildSessionTable(isCharging);

        resetAverages();
        this.saveUsageRecord();
        this.checkDateReset();
        BackgroundExecutor.execute(new BatteryTask(this.database, 2));
        BackgroundExecutor.execute(new BatteryTask(this.database, 7));
        BackgroundExecutor.execute(new BatteryTask(this.database, 1));

        notifier.dischargeSilenced = false;
        notifier.chargeSilenced = false;
        notifier.cancelNotification(2);
        BatteryNotifier.playDischargeSound = true;
        BatteryNotifier.playChargeSound = true;
        BatteryNotifier.nextDischargeNotifyTime = System.currentTimeMillis() - 1L;
        BatteryNotifier.nextChargeNotifyTime = System.currentTimeMillis() - 1L;
        showDischargeNotification();
        updateWidget();
        BackgroundExecutor.execute(new BatteryTask(this.database, 4));
        System.gc();
    }

    /**
     * Queues a HistoryInsertTask only when the session range bounds differ and both stored times
     * are non-zero; otherwise nothing is saved. The task receives the session summary, the
     * amperage_charge rows as samples, the usage history and a label.
     */
    public final void saveSession(final boolean charging) {
        final Context context = (Context) this.context;
        int[] range = this.database.getSessionRange(charging);
        if (range[0] != range[1]) {
            long[] times = this.database.getSessionTimes(charging);
            if (times.length == 2 && times[0] != 0L && times[1] != 0L) {
                BatterySession session = (BatterySession) (charging
                        ? this.database.chargeStats.getValue()
                        : this.database.dischargeStats.getValue());
                BackgroundTask historyTask = this.database.loadUsageHistory(context, -1);
                Cursor cursor = this.database.queryTable("amperage_charge");
                ArrayList<BatterySample> samples = new ArrayList<>();
                // A null or empty cursor leaves the sample list empty; a non-null cursor is closed
                // either way.
                if (cursor != null && cursor.moveToFirst()) {
                    int amperageIndex = cursor.getColumnIndex("amperage");
                    int voltageIndex = cursor.getColumnIndex("voltage");
                    int timeIndex = cursor.getColumnIndex("time");
                    do {
                        long time = cursor.getLong(timeIndex);
                        double voltage = cursor.getDouble(voltageIndex);
                        int amperage = cursor.getInt(amperageIndex);
                        BatterySample sample = new BatterySample();
                        sample.temperature = amperage;
                        sample.timeMillis = time;
                        sample.level = (int) (voltage * 100.0);
                        samples.add(sample);
                    } while (cursor.moveToNext());
                    cursor.close();
                } else if (cursor != null) {
                    cursor.close();
                }
                String label;
                // The label is the summary itself, except for a charge session with a non-zero
                // cycleCount, where ':' and the count are appended; for example, cycleCount 2
                // gives the summary followed by ':2'.
                if (!charging) {
                    label = ((BatterySession) this.database.dischargeStats.getValue()).summary;
                } else if (((BatterySession) this.database.chargeStats.getValue()).cycleCount != 0) {
                    label = ((BatterySession) this.database.chargeStats.getValue()).summary + ":"
                            + ((BatterySession) this.database.chargeStats.getValue()).cycleCount;
                } else {
                    label = ((BatterySession) this.database.chargeStats.getValue()).summary;
                }
                BackgroundExecutor.execute(new HistoryInsertTask(this.database, range, times, charging, label,
                        session, samples, historyTask, context));
            }
        }
    }

    /**
     * The monitor must be held here because notify throws IllegalMonitorStateException without it.
     */
    public final void wakeMonitorThread() {
        synchronized (this.monitorThread) {
            this.monitorThread.running = false;
            this.monitorThread.paused = false;
            this.monitorThread.notify();
        }
    }

    /**
     * Fires only when percent notifications are on, the device is charging and the level has
     * reached chargePercent; for example, chargePercent 80 qualifies at level 80 but not at 79.
     */
    public final void showChargeNotification() {
        if (this.settings.isNotifyPercentShowed && this.isCharging && (this.batteryLevel >= this.settings.chargePercent)) {
            final Context context = (Context) this.context;
            final boolean screenOff = !this.isScreenOn;
            final AppSettings notifierSettings = this.notifier.settings;
            // Not inside the configured silent period, past the repeat delay and not dismissed
            if ((!notifierSettings.dontDisturbHigh
                    || !TimeUtils.isWithin(notifierSettings.dontDisturbFrom, notifierSettings.dontDisturbUntil))
                    && System.currentTimeMillis() > BatteryNotifier.nextChargeNotifyTime
                    && !this.notifier.chargeSilenced) {
                // The alarm sound depends on playChargeSound; the notification is posted either
                // way.
                if (BatteryNotifier.playChargeSound) {
                    AppUtilsKt.showAlarm(context, false, !screenOff);
                }
                NotificationCompat.Builder builder = this.notifier.createBuilder("Notification_charge");
                builder.setContentTitle(BatteryNotifier.chargeLimitText);
                builder.setContentText(BatteryNotifier.chargeText);
                builder.setSmallIcon(R.drawable.ic_charge_3);
                String actionLabel = BatteryNotifier.statusText;
                Intent intent = new Intent("com.garlanor.obvofen.notificationaction");
                intent.putExtra("isCharge", true);
                // Request code 0 here and 1 in the discharge version keep the two PendingIntents
                // distinct; the isCharge extra tells the receiver registered for this action which
                // alert was used.
                PendingIntent broadcast = PendingIntent.getBroadcast((Context) this.notifier.context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
                builder.addAction(2131689472, actionLabel, broadcast);
                builder.setColor(ThemeColors.notificationColor);
                this.notifier.post(2, builder);
                // Vibrates when charge vibration is on and either unlimited, or limited but the
                // screen is on and screen-on vibration is allowed. The pattern starts at once, and
                // -1 means it does not repeat.
                if (notifierSettings.notifyChargeVibration && (!notifierSettings.limitChargeVibration
                        || !screenOff && notifierSettings.chargeVibrationScreenOn)) {
                    final Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                    if (vibrator != null) {
                        vibrator.vibrate(new long[]{0L, 70L, 100L, 70L, 100L, 70L, 100L}, -1);
                    }
                }
                // The next repeat is allowed no earlier than 240000 ms, four minutes, from now.
                BatteryNotifier.nextChargeNotifyTime = System.currentTimeMillis() + 240000L;
            }
        }
    }

    /**
     * Builds midnight of the stored stability date and, once the current time is past it, queues
     * BatteryTask 6 and saves a new stability date; before that date nothing happens.
     */
    public final void checkDateReset() {
        AppSettings appSettings = AppSettings.getInstance((Context) this.context);
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // monthOfStab goes straight into Calendar.MONTH, which counts January as 0.
        calendar2.set(Calendar.YEAR, appSettings.yearOfStab);
        calendar2.set(Calendar.DAY_OF_MONTH, appSettings.dayOfStab);
        calendar2.set(Calendar.MONTH, appSettings.monthOfStab);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        if (calendar.compareTo(calendar2) > 0) {
            BackgroundExecutor.execute(new BatteryTask(this.database, 6));
            StabilityDialog.saveStabilityDate(settings);
        }
    }

    /**
     * Fires only when the low alarm is enabled, the device is not charging and the level is at or
     * below lowPercent; for example, lowPercent 15 alerts at 15 but not at 16. It uses the same
     * silent-period, repeat-time and silenced checks as the charge alert.
     */
    public final void showDischargeNotification() {
        if (this.settings.lowAlarmEnabled && !this.isCharging) {
            final int level = this.batteryLevel;
            if (level <= this.settings.lowPercent) {
                final Context context = (Context) this.context;
                final boolean screenOff = !this.isScreenOn;
                final AppSettings notifierSettings = this.notifier.settings;
                if ((!notifierSettings.dontDisturbHigh
                        || !TimeUtils.isWithin(notifierSettings.dontDisturbFrom, notifierSettings.dontDisturbUntil))
                        && System.currentTimeMillis() > BatteryNotifier.nextDischargeNotifyTime
                        && !this.notifier.dischargeSilenced) {
                    if (BatteryNotifier.playDischargeSound) {
                        AppUtilsKt.showAlarm(context, true, !screenOff);
                    }
                    NotificationCompat.Builder builder = this.notifier.createBuilder("Notification_discharge");
                    builder.setContentTitle(BatteryNotifier.dischargeTitle);
                    // The message joins the static text parts with the current level and a percent
                    // sign.
                    builder.setContentText(BatteryNotifier.dischargeText + level + "%" + BatteryNotifier.dischargeLimitText);
                    builder.setSmallIcon(2131165678);
                    String actionLabel = BatteryNotifier.statusText;
                    Intent intent = new Intent("com.garlanor.obvofen.notificationaction");
                    intent.putExtra("isCharge", false);
                    PendingIntent broadcast = PendingIntent.getBroadcast((Context) this.notifier.context, 1, intent,
                            PendingIntent.FLAG_IMMUTABLE);
                    builder.addAction(2131689472, actionLabel, broadcast);
                    builder.setColor(ThemeColors.notificationColor);
                    this.notifier.post(4, builder);
                    if (notifierSettings.notifyDischargeVibration && (!notifierSettings.limitLowVibration
                            || !screenOff && notifierSettings.lowVibrationScreenOn)) {
                        final Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                        if (vibrator != null) {
                            vibrator.vibrate(new long[]{0L, 50L, 70L, 50L, 70L, 50L, 70L}, -1);
                        }
                    }
                    // The repeat delay here is 420000 ms, seven minutes.
                    BatteryNotifier.nextDischargeNotifyTime = System.currentTimeMillis() + 420000L;
                }
            }
        }
    }

    /**
     * Closes the session that just ended: it writes the usage rows and archives the opposite side
     * (the discharge session when charging is true). this.isCharging still holds the old state, so
     * the capacity estimate below runs when a charge session ends and an ammeter exists. The first
     * call after construction only clears skipFirstUpdate, but the new state's BatteryTask is
     * queued on every call.
     */
    public final void recordSample(final boolean charging) {
        if (!this.skipFirstUpdate) {
            this.saveUsageRecord();
            this.saveSession(!charging);
            if (this.isCharging) {
                final AppSettings dbSettings = this.database.settings;
                if (dbSettings.isAmmeterExist) {
                    // Returns the first and the last row; their percent values bound the session.
                    Cursor cursor = this.database.database.rawQuery(
                            "SELECT percent FROM charge_session WHERE _id = 1 OR _id = (SELECT max(_id) FROM charge_session);", null);
                    double cumulativeMah;
                    // With a single row both reads give the same percent, so the 15-point check
                    // below fails.
                    if (cursor.moveToFirst() && cursor.getCount() != 0) {
                        int savedPercent = cursor.getInt(0);
                        cursor.moveToLast();
                        int percent = cursor.getInt(0);
                        cursor.close();
                        // Estimate the capacity once the session covers at least 15 percent
                        if (percent - savedPercent >= 15) {
                            // Sums mahNow at 100 percent, excluding indi 3 rows because their
                            // mahNow holds sleep milliseconds rather than charge.
                            cursor = this.database.database.rawQuery(
                                    "SELECT sum(mahNow) FROM charge_session WHERE percent == 100 AND indi != 3",
                                    null);
                            if (cursor.moveToFirst() && cursor.getCount() == 1) {
                                cumulativeMah = cursor.getDouble(0);
                                cursor.close();
                            } else
                                cumulativeMah = 0;
                            // Below cumulativeFraction, the partial first and last percent steps
                            // are left out of the sum; otherwise every non-sleep row counts.
                            if (cumulativeMah < dbSettings.cumulativeFraction)
                                cursor = this.database.database.rawQuery(
                                        "SELECT sum(mahNow) FROM charge_session WHERE percent != "
                                                + savedPercent + " AND percent != "
                                                + percent + " AND indi != 3;",
                                        null);
                            else
                                cursor = this.database.database.rawQuery(
                                        "SELECT sum(mahNow) FROM charge_session WHERE indi != 3;",
                                        null);
                            if (cursor.moveToFirst() && cursor.getCount() != 0) {
                                double cumulativeMah2 = cursor.getDouble(0);
                                cursor.close();
                                final int capacity;
                                // The percent span follows the same choice. For example,
                                // savedPercent 20 and percent 80 with little charge at 100 percent
                                // give capacity 79, savedPercent 21 and range 58; a sum of 1740
                                // mAh then scales by 100/58 to 3000.
                                if (cumulativeMah > dbSettings.cumulativeFraction)
                                    capacity = percent + 1;
                                else {
                                    capacity = percent - 1;
                                    savedPercent++;
                                }
                                int range = capacity - savedPercent;
                                // range is at least 13 here, since the span passed the 15-point
                                // check, so the division is never by zero.
                                cumulativeMah2 = 100.0 / range * cumulativeMah2;
                                if (cumulativeMah2 <= 0) {
                                    // A non-positive result means the current sign is reversed
                                    int polarity = dbSettings.polarity *= -1;
                                    SharedPreferences.Editor editor = dbSettings.prefsEditor;
                                    editor.putInt("polarity", polarity);
                                    editor.commit();
                                } else if (!(cumulativeMah2 > 100000)) {
                                    // A single-session capacity is kept only when the span reaches
                                    // at least 99 and starts below 17 percent.
                                    if ((capacity >= 99) && savedPercent < 17)
                                        dbSettings.setSingularCapacity((int) cumulativeMah2, System.currentTimeMillis());
                                    double fraction;
                                    // The cumulative record's weight is range, plus cumulativeMah
                                    // divided by cumulativeFraction when both are non-zero; for
                                    // example, 300 / 150 + 58 gives 60.
                                    if ((cumulativeMah != 0) && ((fraction = dbSettings.cumulativeFraction) != 0))
                                        this.database.recordCumulative(
                                                (int) (cumulativeMah / fraction + range),
                                                cumulativeMah2);
                                    else
                                        this.database.recordCumulative(range, cumulativeMah2);
                                }
                            } else {
                                cursor.close();
                            }
                        }
                    } else
                        cursor.close();
                }
            }

            sessionRestored = false;
        } else
            this.skipFirstUpdate = false;
        // Queued even on the skipped first call.
        if (!charging)
            BackgroundExecutor.execute(new BatteryTask(this.database, 0));
        else
            BackgroundExecutor.execute(new BatteryTask(this.database, 3));
    }

    /**
     * Settles one side's _old tables. When the current range is empty, for example {5, 5} giving a
     * difference of 0, and the _old table has rows, the old session and its companion table
     * (amperage_charge or usage) are renamed back into place and the live stats are reloaded;
     * otherwise the _old tables are dropped.
     */
    public final void resetSessionTables(final boolean charging) {
        int[] range = this.database.getSessionRange(charging);
        int difference = Math.abs(range[0] - range[1]);
        String table = "discharge_session";
        if (difference < 1) {
            // An empty new session gives way to the saved one
            if (charging ? !this.database.isTableEmpty("charge_session_old")
                    : !this.database.isTableEmpty("discharge_session_old")) {
                if (charging)
                    table = "charge_session";
                // The empty current table is dropped first so the rename to its name can succeed.
                this.database.database.execSQL("DROP TABLE IF EXISTS ".concat(table));
                this.database.database.execSQL("ALTER TABLE " + table + "_old RENAME TO " + table + ";");
                if (charging) {
                    // Without an _old companion, an empty table with the expected columns is
                    // created so later queries on it find it.
                    this.database.database.execSQL("DROP TABLE IF EXISTS amperage_charge");
                    if (this.database.tableExists("amperage_charge_old"))
                        this.database.database.execSQL("ALTER TABLE amperage_charge_old RENAME TO amperage_charge;");
                    else
                        this.database.database.execSQL("CREATE TABLE IF NOT EXISTS amperage_charge (_id integer primary key,amperage float,voltage integer,time integer) ;");
                }
                if (!charging) {
                    this.database.database.execSQL("DROP TABLE IF EXISTS usage");
                    if (this.database.tableExists("usage_old"))
                        this.database.database.execSQL("ALTER TABLE usage_old RENAME TO usage;");
                    else
                        this.database.database.execSQL("CREATE TABLE IF NOT EXISTS usage (_id integer primary key,amperage float,time integer) ;");
                }
                if (charging) {
                    this.database.chargeStats.update(this.database.loadChargeSessions());
                    final AppSettings dbSettings = this.database.settings;
                    this.database.amperageStats.update(
                            this.database.loadAmperageCharge(dbSettings.amperageTime, dbSettings.powerChart));
                } else {
                    this.database.dischargeStats.update(this.database.loadDischargeSessions());
                }
                // Returning here keeps the just-renamed tables out of the drops below.
                return;
            }
        }
        // For discharge, table still holds discharge_session, so each side drops only its own _old
        // table.
        this.database.database.execSQL("DROP TABLE IF EXISTS " + (charging ? "charge_session" : table) + "_old");
        if (charging)
            this.database.database.execSQL("DROP TABLE IF EXISTS amperage_charge_old");

        if (!charging)
            this.database.database.execSQL("DROP TABLE IF EXISTS usage_old");
    }

    /**
     * Skipped while a restored session is active, so its seeded sampleAverage and baselines carry
     * over; otherwise it renews the sleep baseline copy and resets all six averages.
     */
    public final void resetAverages() {
        if (!sessionRestored) {
            uptimeOffsetCopy = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
            chargeAverage.reset();
            screenOnAverage.reset();
            usageAverage.reset();
            idleAverage.reset();
            timeAverage.reset();
            sampleAverage.reset();
        }
    }

    /**
     * saveUsageRecord runs before the status becomes 3, because at 3 while charging the session
     * rows are no longer written. Notification 6 is posted only at exactly 100 percent with
     * batteryFull enabled, and without the silent-period or repeat checks.
     */
    public final void showFullNotification() {
        this.saveUsageRecord();
        chargeStatus.update(3);

        if (this.batteryLevel == 100) {
            final Context context = (Context) this.notifier.context;
            final AppSettings notifierSettings = this.notifier.settings;
            if (notifierSettings.batteryFull) {
                NotificationCompat.Builder builder = this.notifier.createBuilder("Notification_full");
                builder.setContentTitle(context.getApplicationContext().getString(R.string.battery_full));
                builder.setContentText(context.getApplicationContext().getString(R.string.disconnect_charger));
                builder.setColor(ThemeColors.notificationColor);
                builder.setSmallIcon(R.drawable.ic_charge_3);
                this.notifier.post(6, builder);

                if (notifierSettings.notifyChargeVibration) {
                    final Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");
                    if (vibrator != null) {
                        vibrator.vibrate(new long[]{0L, 70L, 100L, 70L, 100L, 70L, 100L},
                                -1);
                    }
                }
            }
        }

    }

    /**
     * Writes a pair of rows to the active session table (skipped while charging at status 3), adds
     * a deep-sleep row when discharging with the screen off, then renews the sleep baseline and
     * sampleAverage for the next interval.
     */
    public final void saveUsageRecord() {
        final Integer zero = 0;
        if (!this.isCharging || chargeStatus.getValue() == null
                || ((Integer) chargeStatus.getValue()).intValue() != 3) {
            String table = !this.isCharging ? "discharge_session" : "charge_session";
            long now = System.currentTimeMillis();
            double mean = this.sampleAverage.mean;
            boolean charging = this.isCharging;
            boolean screenOn = this.isScreenOn;
            int savedLevel = this.batteryLevel;
            int level = this.powerHelper.getLevel((Context) this.context);
            long sessionStart;
            // The reference time is the end of the stored session's time range, read from the live
            // stats.
            if (charging)
                sessionStart = ((BatterySession) this.database.chargeStats.getValue()).timeRange[1];
            else
                sessionStart = ((BatterySession) this.database.dischargeStats.getValue()).timeRange[1];
            ContentValues values = new ContentValues();
            values.put("percent", Integer.valueOf(savedLevel));
            values.put("avgMah", Double.valueOf(mean));
            values.put("time", Long.valueOf(now));
            // indi marks the row: 1 with the screen on and 2 with it off; 3 is used below for
            // sleep rows.
            values.put("indi", Integer.valueOf(!screenOn ? 2 : 1));
            // mahNow is the mean current times whole seconds over 3600; for example, mean 500 over
            // 7200000 ms gives 500 / 3600 * 7200 = 1000. elapsed / 1000L truncates to whole
            // seconds, and zero elapsed time gives 0.0.
            long elapsed = now - sessionStart;
            // Charge moved since the session start at the mean current
            values.put("mahNow", Double.valueOf(elapsed != 0L ? mean / 3600.0 * (elapsed / 1000L) : 0.0));
            // The first row closes the interval at the previous level with its mean current and
            // charge; the second opens the next interval at the level read now, with zero current
            // and charge.
            this.database.database.insert(table, null, values);
            values.put("avgMah", zero);
            values.put("mahNow", zero);
            values.put("percent", Integer.valueOf(level));
            this.database.database.insert(table, null, values);
            values.clear();
            if (charging)
                this.database.chargeStats.update(this.database.loadChargeSessions());
            else
                this.database.dischargeStats.update(this.database.loadDischargeSessions());
        }
        if (!this.isCharging && !this.isScreenOn) {
            // Deep sleep since the last baseline; for example, a total of 900000 ms against a
            // baseline of 600000 ms stores 300000.
            long screenOffTime = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis() - uptimeOffset;
            boolean charging = this.isCharging;
            int level = this.powerHelper.getLevel((Context) this.context);
            if (!charging) {
                ContentValues values = new ContentValues();
                values.put("percent", Integer.valueOf(level));
                values.put("avgMah", zero);
                values.put("time", Long.valueOf(System.currentTimeMillis()));
                values.put("indi", Integer.valueOf(3));
                // In indi 3 rows mahNow holds this millisecond count, which is why the capacity
                // sums exclude indi 3.
                values.put("mahNow", Long.valueOf(screenOffTime));
                this.database.database.insert("discharge_session", null, values);
                values.clear();
                this.database.dischargeStats.update(this.database.loadDischargeSessions());
            }
        }
        // Renewing the baseline after every save makes each sleep row cover only its own interval.
        uptimeOffset = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
        sampleAverage.reset();
    }

    /**
     * Wipes all history. It drops every session, history, chart and _old table, returns the
     * capacity settings to batteryCapacity, recreates the schema through the helper's onCreate,
     * reloads the curves, publishes empty values to every live holder and broadcasts a restart
     * request.
     */
    public final void resetDatabase(final Context context) {
        this.database.dropTable("charge_session");
        this.database.dropTable("discharge_session");
        this.database.dropTable("discharge");
        this.database.dropTable("charge");
        this.database.dropTable("history");
        this.database.dropTable("temperature");
        this.database.dropTable("percent");
        this.database.dropTable("amperage_charge");
        this.database.dropTable("usage");
        this.database.dropTable("history_info");
        this.database.dropTable("history_discharge");
        this.database.dropTable("app_info");
        this.database.dropTable("usage_list");
        this.database.dropTable("amperage_list");
        this.database.dropTable("charge_session_old");
        this.database.dropTable("discharge_session_old");
        this.database.dropTable("amperage_charge_old");
        this.database.dropTable("usage_old");


        final AppSettings dbSettings = this.database.settings;
        // Both capacity estimates fall back to the configured batteryCapacity.
        dbSettings.setSingularCapacity(dbSettings.batteryCapacity, 0L);
        final int batteryCapacity = dbSettings.batteryCapacity;
        dbSettings.setCumulative(batteryCapacity, 0, batteryCapacity);

        // The schema is recreated after the drops and before the curve loads, so the tables exist
        // again when those loads run.
        final BatteryDbHelper helper = BatteryDbHelper.getInstance(context);
        ((BatteryDatabaseHelper) helper.openHelper).onCreate((SQLiteDatabase) helper.database);

        this.database.loadDischargeCurve();
        this.database.loadChargeCurve();

        final StatsSnapshot stats = new StatsSnapshot();
        this.database.amperageStats.update(stats);
        final BatterySession session = new BatterySession();
        this.database.chargeStats.update(session);
        final BatterySession session2 = new BatterySession();
        this.database.dischargeStats.update(session2);
        final BatteryStats capacity = new BatteryStats();
        this.database.capacityStats.update(capacity);
        final ArrayList<Entry> temperatureList = new ArrayList<>();
        database.temperatureList.update(temperatureList);
        final ArrayList<Entry> percentList = new ArrayList<>();
        database.percentList.update(percentList);

        context.sendBroadcast(new Intent("com.garlanor.obvofen.RESTART_SERVICE"));
    }

    /**
     * Runs at the start of each power change. When accessBought is set and the AccessStore is not
     * stale, it stores the current time under time_check and then wipes all data through
     * resetDatabase; otherwise nothing happens.
     */
    public final void checkTimeCheck() {
        final AccessStore store = new AccessStore((Context) this.context);
        final AppSettings settings = this.settings;
        if (settings.accessBought && !store.isAccessStale()) {
            store.put(System.currentTimeMillis(), "time_check");
            this.resetDatabase((Context) this.context);
        }
    }
}
