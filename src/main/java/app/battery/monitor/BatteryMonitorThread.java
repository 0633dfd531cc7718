/*
 * Runs a background polling loop that samples battery current, voltage and temperature from the
 * owning BatteryMonitor about once per interval and acts on them. Each poll feeds RunningAverage
 * accumulators kept on the monitor; when one reaches its sample count, its mean is written as a
 * row to the monitor's BatteryDatabase and the accumulator is reset. The same poll checks for full
 * charge and status changes through the shared chargeStatus value, posts rate-limited temperature
 * notifications through BatteryNotifier, and broadcasts when the screen stops being interactive.
 * The thread holds no data of its own beyond its loop flags.
 */
package app.battery.monitor;

import app.battery4.AppSettings;
import app.battery4.BatteryNotifier;
import app.battery4.RunningAverage;
import app.battery2.BatteryDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.stats.StatsSnapshot;

import app.state.MutableValue;

public final class BatteryMonitorThread extends Thread {
    /**
     * Milliseconds waited between polls; volatile, so a change made from another thread is seen at
     * the next wait.
     */
    public volatile int interval = 1000;
    /**
     * Inner-loop flag: while true, polling repeats; once false, the thread blocks in wait() until
     * another thread notifies on this object.
     */
    public volatile boolean running = true;
    /**
     * Outer-loop flag: it starts true, and the loop ends only after it is set false and the thread
     * is woken.
     */
    public volatile boolean paused = true;
    public final BatteryMonitor service;

    public BatteryMonitorThread(BatteryMonitor batteryMonitor) {
        this.service = batteryMonitor;
    }

    public final void poll() {
        BatteryMonitor batteryMonitor = this.service;
        // One reading per poll goes into every current average below; the status branch may take
        // its absolute value.
        double currentPower = batteryMonitor.powerHelper.getCurrent((Context) batteryMonitor.context);
        BatteryMonitor.chargeAverage.addSample(currentPower);
        batteryMonitor.sampleAverage.addSample(currentPower);
        // Screen-on usage is averaged only while unplugged with the screen on; any other state
        // discards the partial window.
        if (batteryMonitor.isCharging || !batteryMonitor.isScreenOn) {
            batteryMonitor.timeAverage.reset();
        } else {
            batteryMonitor.timeAverage.addSample(currentPower);
            RunningAverage runningAverage = batteryMonitor.timeAverage;
            // Four samples make one usage row, about four seconds at the default 1000 ms interval;
            // the int cast truncates, so a mean of 312.7 is stored as 312.
            if (runningAverage.count == 4) {
                BatteryDatabase batteryDatabase = batteryMonitor.database;
                double amperage = runningAverage.mean;
                long time = System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();
                contentValues.put("amperage", Integer.valueOf((int) amperage));
                contentValues.put("time", Long.valueOf(time));
                batteryDatabase.database.insert("usage", null, contentValues);
                contentValues.clear();
                batteryMonitor.timeAverage.reset();
            }
        }
        double voltage = batteryMonitor.powerHelper.getVoltage((Context) batteryMonitor.context);
        MutableValue mutableValue = BatteryMonitor.chargeStatus;
        Object value = mutableValue.getValue();
        AppSettings appSettings = batteryMonitor.settings;
        // A null status skips this block, and so does status 2.
        if (value != null && ((Integer) mutableValue.getValue()).intValue() != 2) {
            // Without an ammeter, the full-charge check uses the battery intent's status extra,
            // where 5 is BatteryManager's full status; a missing extra reads as -99 and never
            // matches.
            if (!appSettings.isAmmeterExist && ((Integer) mutableValue.getValue()).intValue() == 1 && ((Intent) batteryMonitor.powerHelper.batteryIntent).getIntExtra("status", -99) == 5) {
                batteryMonitor.showFullNotification();
            }
            if (appSettings.isAmmeterExist) {
                if (((Integer) mutableValue.getValue()).intValue() == 1) {
                    // Under status 1 the magnitude is averaged, so the sign of the reading does
                    // not affect the check for a mean below 10.
                    batteryMonitor.idleAverage.addSample(Math.abs(currentPower));
                } else {
                    batteryMonitor.idleAverage.addSample(currentPower);
                }
                // Decisions are made once per 120 samples, about two minutes at 1000 ms; a mean of
                // exactly 10 triggers neither branch, and the window is reset either way.
                if (batteryMonitor.idleAverage.count >= 120) {
                    if (((Integer) mutableValue.getValue()).intValue() == 1 && batteryMonitor.idleAverage.mean < 10.0d) {
                        batteryMonitor.showFullNotification();
                    } else if (((Integer) mutableValue.getValue()).intValue() == 3 && batteryMonitor.idleAverage.mean > 10.0d) {
                        mutableValue.setValue(1);
                        batteryMonitor.saveUsageRecord();
                    }
                    batteryMonitor.idleAverage.reset();
                }
            }
        }
        // Charge samples are skipped when status is null or 3; both averages get one sample per
        // poll, so their counts stay equal and one count check covers both.
        if (batteryMonitor.isCharging && mutableValue.getValue() != null && ((Integer) mutableValue.getValue()).intValue() != 3) {
            batteryMonitor.usageAverage.addSample(voltage);
            batteryMonitor.screenOnAverage.addSample(currentPower);
            RunningAverage voltageAverage = batteryMonitor.usageAverage;
            // After 21 samples, a row of mean current and voltage is written, then charge stats
            // are reloaded from the table and published; a clock of 12,345,678 ms is stored as
            // 12,342,500.
            if (voltageAverage.count == 21) {
                BatteryDatabase batteryDatabase = batteryMonitor.database;
                double amperage = batteryMonitor.screenOnAverage.mean;
                double averageVoltage = voltageAverage.mean;
                // Whole second, shifted back by 2.5 s.
                long time = System.currentTimeMillis() / 1000L * 1000L - 2500L;
                ContentValues contentValues = new ContentValues();
                contentValues.put("amperage", Double.valueOf(amperage));
                contentValues.put("voltage", Double.valueOf(averageVoltage));
                contentValues.put("time", Long.valueOf(time));
                batteryDatabase.database.insert("amperage_charge", null, contentValues);
                contentValues.clear();
                AppSettings databaseSettings = batteryDatabase.settings;
                StatsSnapshot snapshot = batteryDatabase.loadAmperageCharge(databaseSettings.amperageTime, databaseSettings.powerChart);
                batteryDatabase.amperageStats.setValue(snapshot);
                // These resets happen only here, so a partial window survives polls that skip this
                // block, such as while unplugged, and resumes later.
                batteryMonitor.screenOnAverage.reset();
                batteryMonitor.usageAverage.reset();
            }
        }
        if (appSettings.isNotifyTempShowed) {
            // Two tiers: more than 5 degrees above the chosen threshold gives the hot notice, and
            // any smaller excess gives the warm one; with a threshold of 40, 46 is hot and 45 is
            // warm.
            if (batteryMonitor.powerHelper.getTemperatureCelsius() > appSettings.temperatureSelected + 5) {
                BatteryNotifier batteryNotifier = batteryMonitor.notifier;
                // The static next-allowed time limits hot notices to one per 180000 ms (3
                // minutes).
                if (System.currentTimeMillis() > BatteryNotifier.lastTemperatureNotifyTime) {
                    NotificationCompat.Builder builder = batteryNotifier.createBuilder("Notification_temperature");
                    builder.setContentTitle(BatteryNotifier.temperatureTitle + " " + app.battery.BatteryMonitor.getInstance((Context) batteryNotifier.context).getTemperatureLabel((Context) batteryNotifier.context));
                    builder.setContentText(BatteryNotifier.fullChargeText);
                    builder.setColor(-65536);
                    builder.setSmallIcon(2131165798);
                    batteryNotifier.post(3, builder);
                    BatteryNotifier.lastTemperatureNotifyTime = System.currentTimeMillis() + 180000L;
                    if (batteryNotifier.settings.vibration) {
                        // Android vibrate pattern: a 0 ms delay, then three 70 ms pulses, each
                        // followed by 100 ms off; repeat index -1 plays it once.
                        long[] pattern = {0L, 70L, 100L, 70L, 100L, 70L, 100L};
                        Vibrator vibrator = (Vibrator) ((Context) batteryNotifier.context).getSystemService("vibrator");
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, -1);
                        }
                    }
                }
            } else if (batteryMonitor.powerHelper.getTemperatureCelsius() > appSettings.temperatureSelected) {
                BatteryNotifier batteryNotifier = batteryMonitor.notifier;
                // Warm notices have their own 360000 ms (6 minute) timer, so a recent hot notice
                // does not hold back a warm one.
                if (System.currentTimeMillis() > BatteryNotifier.lastWarmNotifyTime) {
                    NotificationCompat.Builder builder = batteryNotifier.createBuilder("Notification_temperature");
                    builder.setContentTitle(BatteryNotifier.temperatureTitle + " " + app.battery.BatteryMonitor.getInstance((Context) batteryNotifier.context).getTemperatureLabel((Context) batteryNotifier.context));
                    builder.setContentText(BatteryNotifier.temperatureText);
                    builder.setColor(Color.argb(100, 255, 128, 0));
                    builder.setSmallIcon(2131165798);
                    batteryNotifier.post(3, builder);
                    if (batteryNotifier.settings.vibration) {
                        long[] pattern = {0L, 70L, 100L, 70L, 100L, 70L, 100L};
                        Vibrator vibrator = (Vibrator) ((Context) batteryNotifier.context).getSystemService("vibrator");
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, -1);
                        }
                    }
                    BatteryNotifier.lastWarmNotifyTime = System.currentTimeMillis() + 360000L;
                }
            }
        }
        // Screen is recorded as on but is no longer interactive.
        if (batteryMonitor.isScreenOn != ((PowerManager) batteryMonitor.powerHelper.powerManager).isInteractive() && batteryMonitor.isScreenOn) {
            ((Context) batteryMonitor.context).sendBroadcast(new Intent("com.garlanor.obvofen.onscreenoff"));
            Log.i("SDfsdf", Thread.currentThread().toString());
        }
    }

    // Polls every interval while running; otherwise waits until notified.
    public final synchronized void runLoop() {
        try {
            // wait releases this object's monitor, so other threads can change the flags and
            // notify; an interrupt ends the loop and the thread without any report.
            while (paused) {
                while (running) {
                    poll();
                    wait(interval);
                }
                wait();
            }
            // Sets paused back to true after the loop exits.
            paused = true;
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void run() {
        runLoop();
    }
}
