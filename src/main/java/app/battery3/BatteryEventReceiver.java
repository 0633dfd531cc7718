package app.battery3;

import app.battery2.BatteryDatabase;
import app.battery2.SessionUpdateTask;

import app.billing.AccessStore;

import app.battery.monitor.BatteryMonitor;

import app.battery4.BatteryThresholds;
import app.battery4.AppSettings;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

// Receiver shared by the monitor's broadcasts; kind selects which handler runs.
public final class BatteryEventReceiver extends BroadcastReceiver {

    /**
     * Kinds run 0 to 5. Any other value falls into the level-change handler, because default
     * shares case 5.
     */
    public final int kind;
    public final BatteryMonitorBase owner;

    public BatteryEventReceiver(BatteryMonitorBase owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BatteryMonitor bm;
        // Kinds 2 to 5 cast owner to BatteryMonitor, so such a receiver on any other
        // BatteryMonitorBase throws ClassCastException when a broadcast arrives.
        switch (kind) {
            case 0:
                owner.onConnect();
                break;
            case 1:
                owner.onDisconnect();
                break;
            case 2:
                bm = (BatteryMonitor) owner;
                bm.database.insertTemperature(
                        bm.powerHelper.getTemperature(), System.currentTimeMillis());
                break;
            case 3:
                bm = (BatteryMonitor) owner;
                // The usage record is saved before isScreenOn changes, so it is filed under the
                // previous screen state. levelSamples counts screen changes since the last level
                // change.
                bm.saveUsageRecord();
                bm.isScreenOn = true;
                bm.levelSamples++;
                break;
            case 4:
                bm = (BatteryMonitor) owner;
                {
                    // When both conditions hold, the database is reset and an event is logged. The
                    // screen-off handling below runs either way.
                    AccessStore accessStore = new AccessStore((Context) bm.context);
                    // Access is marked as bought but the store does not confirm it
                    if (bm.settings.accessBought && !accessStore.isAccessStale()) {
                        accessStore.logEvent(System.currentTimeMillis(), "time_check");
                        FirebaseCrashlytics.getInstance().recordException(new Exception());
                        bm.resetDatabase((Context) bm.context);
                    }
                }
                bm.saveUsageRecord();
                bm.isScreenOn = false;
                bm.levelSamples++;
                break;
            case 5:
            default:
                bm = (BatteryMonitor) owner;
                bm.powerHelper.refresh((Context) bm.context);
                // The percent row must record the level being left, so it is inserted before
                // batteryLevel is overwritten with the new reading.
                if (bm.batteryLevel != bm.powerHelper.readLevel((Context) bm.context)) {
                    bm.saveUsageRecord();
                    bm.database.insertPercent(
                            bm.batteryLevel, System.currentTimeMillis(), (Context) bm.context);
                    bm.batteryLevel = bm.powerHelper.readLevel((Context) bm.context);
                    bm.updateWidget();
                    bm.showChargeNotification();
                    bm.showDischargeNotification();
                    // After a refresh request, the first level change only clears the flag and
                    // restarts timing, and no stats are stored.
                    if (!bm.needsRefresh) {
                        // Seconds since the previous level change
                        double elapsed =
                                (double) (System.currentTimeMillis() - bm.lastSessionTime) / 1000.0;

                        double amp = BatteryMonitor.chargeAverage.value;
                        double[] calculateMah;
                        double woLastSession;
                        AppSettings s = bm.settings;
                        if (s.isAmmeterExist && !bm.isCharging && !bm.isScreenOn) {
                            // Seconds spent in deep sleep since the last level change
                            double offset = (double) (
                                    (SystemClock.elapsedRealtime()
                                            - SystemClock.uptimeMillis()
                                            - bm.uptimeOffsetCopy)
                                            / 1000L);
                            // Scales the average by the awake share of the interval. For example,
                            // amp -300, elapsed 600 and offset 300 give -150. With elapsed 0 this
                            // is infinite or NaN rather than an exception.
                            double currentAmp = amp - amp / elapsed * offset;

                            double avgDischargeDuration;
                            {
                                Cursor c = bm.database.database.rawQuery(
                                        "SELECT avg(time) FROM discharge WHERE count > 0", null);
                                // A missing row leaves the average at 0.0, which turns off the
                                // adjustment below through the zero check.
                                if (!c.moveToFirst()) {
                                    c.close();
                                    avgDischargeDuration = 0.0;
                                } else {
                                    avgDischargeDuration = c.getDouble(0);
                                    c.close();
                                }
                            }
                            BatteryDatabase bd = bm.database;
                            // 1) total time weight
                            Cursor totalTimeCursor = bd.database.rawQuery(
                                    "SELECT sum(time) FROM discharge WHERE count > 0", null);
                            double totalTimeSec;
                            if (!totalTimeCursor.moveToFirst()) {
                                totalTimeCursor.close();
                                totalTimeSec = 0.0;
                            } else {
                                totalTimeSec = totalTimeCursor.getDouble(0);
                                totalTimeCursor.close();
                            }
                            // 2) weighted-by-time average discharge amp
                            Cursor avgAmpCursor = bd.database.rawQuery(
                                    "SELECT sum(time / " + (int) totalTimeSec
                                            + " * mah) FROM discharge WHERE count > 0", null);
                            double avgDischargeAmp;
                            if (!avgAmpCursor.moveToFirst()) {
                                avgAmpCursor.close();
                                avgDischargeAmp = 0.0;
                            } else {
                                avgDischargeAmp = avgAmpCursor.getDouble(0);
                                avgAmpCursor.close();
                            }

                            // Adjusts only a non-positive current over a non-negative interval,
                            // and only when both stored averages are non-zero.
                            if (avgDischargeAmp != 0.0 && avgDischargeDuration != 0.0
                                    && (elapsed != 0.0 || currentAmp != 0.0)
                                    && !(currentAmp > 0.0) && !(elapsed < 0.0)) {
                                boolean ampBelowHalfAvg =
                                        Math.abs(currentAmp) < Math.abs(avgDischargeAmp / 2.0);
                                // When the interval is shorter than the average, a small reading
                                // that is still above 5 rebuilds the time. Otherwise elapsed
                                // becomes 0, which later skips storing stats.
                                if (elapsed < avgDischargeDuration) {
                                    if (ampBelowHalfAvg && Math.abs(currentAmp) > 5.0) {
                                        // For example, a fraction of 1.0 and a current of -120
                                        // give 30 seconds.
                                        elapsed = s.cumulativeFraction * -(3600.0 / currentAmp);
                                    } else {
                                        elapsed = 0.0;
                                    }
                                } else if (!ampBelowHalfAvg || !(Math.abs(currentAmp) > 5.0)) {
                                    currentAmp = s.cumulativeFraction * -(3600.0 / elapsed);
                                }
                                calculateMah = new double[] { elapsed, currentAmp };
                            } else {
                                calculateMah = new double[] { elapsed, currentAmp };
                            }
                        } else {
                            // With no ammeter, or while charging or with the screen on, the raw
                            // average is used unchanged.
                            calculateMah = new double[] { elapsed, amp };
                        }

                        woLastSession = calculateMah[0];
                        double currentDischarge = calculateMah[1];

                        // Stats are stored only for a non-zero time and, when an ammeter exists, a
                        // non-zero current.
                        if (woLastSession != 0.0 && (currentDischarge != 0.0 || !s.isAmmeterExist)) {
                            BatteryDatabase db = bm.database;
                            boolean charging = bm.isCharging;
                            BatteryThresholds thresholds = new BatteryThresholds();
                            if (bm.lastLevel == 0) {
                                thresholds.minTemperature = woLastSession;
                                thresholds.maxTemperature = currentDischarge;
                                thresholds.autoReset = false;
                            }
                            // Screen-on and screen-off figures are filled only when the screen did
                            // not change during this level.
                            if (bm.levelSamples == 0) {
                                if (bm.isScreenOn) {
                                    thresholds.minCurrent = woLastSession;
                                    thresholds.maxCurrent = currentDischarge;
                                    thresholds.autoReset = false;
                                } else {
                                    thresholds.minVoltage = woLastSession;
                                    thresholds.maxVoltage = currentDischarge;
                                    thresholds.autoReset = false;
                                }
                            }
                            int level = bm.batteryLevel;
                            // If neither block above ran, autoReset keeps its constructor value.
                            if (!thresholds.autoReset) {
                                String table = charging ? "charge" : "discharge";
                                // level > 1 keeps the charging target at 1 or more. level < 100
                                // keeps the discharging target at 100 or less. For example,
                                // discharging to 57 files stats under 58.
                                if (level > 1 && (charging || level < 100)) {
                                    // Stats belong to the level that was just left
                                    int previousLevel = charging ? level - 1 : level + 1;
                                    new Thread(
                                            new SessionUpdateTask(db, table, thresholds, previousLevel, charging)).start();
                                }
                            }
                        }
                        // Both counters reset whether or not stats were stored, so the next level
                        // starts from zero.
                        bm.lastLevel = 0;
                        bm.levelSamples = 0;

                        // True when the current's sign disagrees with the charging state. A flip
                        // happens only while discharging with a positive running average.
                        boolean neg = bm.isCharging && currentDischarge < 0.0
                                || !bm.isCharging && currentDischarge > 0.0;
                        if (neg && !bm.isCharging
                                && BatteryMonitor.chargeAverage.value > 0.0) {
                            // Readings have the wrong sign: flip the stored polarity and all stored values
                            int polarity = s.polarity *= -1;
                            SharedPreferences.Editor editor = s.prefsEditor;
                            editor.putInt("polarity", polarity);
                            // commit writes synchronously, so the new polarity is stored before
                            // any table is rewritten.
                            editor.commit();
                            BatteryDatabase db = bm.database;
                            Context ctx = (Context) bm.context;
                            db.database.execSQL(
                                    "UPDATE charge SET mah = mah * -1, mahDay = mahDay * -1, mahNight = mahNight * -1;");
                            db.database.execSQL(
                                    "UPDATE discharge SET mah = mah * -1, mahDay = mahDay * -1, mahNight = mahNight * -1;");
                            // Rows with indi = 3 keep mahNow unflipped. Every table that holds
                            // signed current has to be listed here.
                            db.database.execSQL(
                                    "UPDATE discharge_session SET avgMah = avgMah * -1,  mahNow = CASE WHEN indi = 3 "
                                            + "THEN mahNow ELSE mahNow * -1 END;");
                            db.database.execSQL(
                                    "UPDATE charge_session SET avgMah = avgMah * -1, mahNow = mahNow * -1;");
                            db.database.execSQL(
                                    "UPDATE amperage_charge SET amperage = amperage * -1;");
                            db.database.execSQL("UPDATE usage SET amperage = amperage * -1;");
                            db.database.execSQL(
                                    "UPDATE history_info SET avgMah = avgMah * -1, s_off_mah = s_off_mah * -1, s_on_mah = s_on_mah * -1;");
                            db.database.execSQL("UPDATE history SET mah = mah * -1;");
                            db.database.execSQL("UPDATE amperage_list SET amperage = amperage * -1;");
                            db.database.execSQL(
                                    "UPDATE usage_list SET avgMah = avgMah * -1, full_mah = full_mah * -1;");
                            db.database.execSQL(
                                    "UPDATE history_discharge SET s_off_mah = s_off_mah * -1, s_on_mah = s_on_mah * -1, active_mah = active_mah * -1;");
                            // Reloads after the updates so in-memory copies match the flipped
                            // rows.
                            db.reloadAll(ctx);
                        }
                        // The sleep baseline is taken afresh so the next interval's offset counts
                        // only sleep after this point.
                        BatteryMonitor.chargeAverage.reset();
                        bm.uptimeOffsetCopy
                                = SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
                    } else {
                        bm.needsRefresh = false;
                    }
                    // Set in both branches, so elapsed always measures from the most recent level
                    // change.
                    bm.lastSessionTime = System.currentTimeMillis();
                }
                break;
        }
    }
}
