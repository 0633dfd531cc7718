/*
 * Carries out maintenance requests for a running BatteryMonitor, working directly on its database,
 * settings and notifier. With kind 0 it reads the "action" string extra and runs one step: reset a
 * charge or discharge session, cancel a notification, export, import or clear the database, cap
 * stored counts, or double or halve every stored current value. Any other kind dismisses the
 * charge or discharge notification and marks it silenced. Export is handed to a new thread, while
 * import, clearing and rescaling run inline in onReceive on the monitor's shared objects.
 */
package app.battery.monitor;

import app.stats.StatsSnapshot;
import app.battery2.BatteryDatabase;
import app.battery2.BatteryDbHelper;
import app.battery4.AppSettings;
import app.battery4.BatteryNotifier;
import app.battery4.BatterySession;
import app.background.BackgroundExecutor;
import cache.ActivityHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Objects;

import tasks.FileTask;

public final class ActionReceiver extends BroadcastReceiver {

    // bind BatteryMonitor
    public final BatteryMonitor service;

    // selects which set of actions this receiver handles
    public final int kind;

    /**
     * Every branch reads the database, notifier, context or session callbacks through the monitor
     * passed here; kind 0 selects the action dispatch and any other value selects notification
     * dismissal.
     */
    public ActionReceiver(BatteryMonitor monitor, int kind) {
        super();
        this.kind = kind;
        service = monitor;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {

        // Objects.equals makes a missing "action" extra match no branch, so an unknown or absent
        // action does nothing.
        switch (kind){
            case 0: {
                String action = intent.getStringExtra("action");

                if (Objects.equals(action, "resetSession")) {

                    if (intent.getBooleanExtra("isCharge", false)) {

                        // reset charge session statistics
                        final BatteryDatabase database = service.database;
                        // Both tables are dropped and recreated empty rather than cleared, and the
                        // held charge and amperage stats are replaced with fresh objects so the
                        // in-memory values start over as well.
                        database.dropTable("charge_session");
                        database.dropTable("amperage_charge");

                        database.createTable("charge_session");
                        database.createTable("amperage_charge");

                        BatterySession session = new BatterySession();
                        database.chargeStats.setValue(session);

                        StatsSnapshot snapshot = new StatsSnapshot();
                        database.amperageStats.setValue(snapshot);

                        // restart the running charge session
                        if (service.isCharging) {
                            // Ending and starting again makes the monitor open a new charge
                            // session on the emptied tables; when not charging, nothing is
                            // restarted.
                            service.onDisconnect();
                            service.onConnect();
                        }
                    } else {
                        // reset discharge session statistics

                        final BatteryDatabase database = service.database;
                        database.dropTable("discharge_session");
                        database.dropTable("usage");
                        database.createTable("discharge_session");
                        database.createTable("usage");

                        BatterySession session = new BatterySession();

                        database.dischargeStats.setValue(session);

                        // restart the running discharge session
                        if (!service.isCharging) {
                            // The calls run in the reverse order of the charge branch, so the
                            // monitor finishes in the disconnected state it was already in while a
                            // new discharge session begins.
                            service.onConnect();
                            service.onDisconnect();
                        }
                    }

                    // cancel temperature notification
                } else if (Objects.equals(action, "cancelTemperatureNotify")) {
                    service.notifier.cancelNotification(3);
                    // exportDB to storage
                } else if (Objects.equals(action, "exportDB")) {
                    // The export target comes from the "uri" string extra set by the sender.
                    Uri uri = Uri.parse(intent.getStringExtra("uri"));
                    BatteryDatabase db = service.database;

                    if (db != null) {
                        final Context appContext = (Context) service.context;
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(appContext, R.string.fetching, 0).show();
                        // The task gets the folder holding the database file rather than one file,
                        // and runs on its own thread at maximum priority so onReceive returns
                        // without waiting for the copy.
                        File dataDirectory = appContext.getDatabasePath("Databases").getParentFile();
                        FileTask task = new FileTask(db, dataDirectory, appContext, uri, 2);
                        Thread thread = new Thread(task);
                        thread.setPriority(Thread.MAX_PRIORITY);
                        thread.start();
                    } else {
                        // With no database object loaded nothing is exported; UiRunnable with
                        // argument 0 is posted to the main thread instead.
                        ContextCompat.getMainExecutor((Context) service.context).execute(new UiRunnable(service, 0));
                    }

                // importDB from storage
                } else if (Objects.equals(action, "importDB")) {
                    Uri uri = Uri.parse(intent.getStringExtra("uri"));
                    BatteryDatabase db = service.database;

                    if (db != null) {
                        final Context appContext = (Context) service.context;
                        // Three sibling files in the databases folder: the live database, a backup
                        // of it, and a staging copy of the chosen file.
                        File dest = appContext.getDatabasePath("Databases");
                        File save = appContext.getDatabasePath("Databases_save");
                        File temp = appContext.getDatabasePath("Databases_temp");
                        FileInputStream inputStream;
                        FileInputStream tempStream = null;
                        InputStreamReader streamReader;
                        BufferedReader bufferedReader;
                        char[] buff;
                        Toast toast;
                        try {
                            // The chosen file is copied to the staging file first so it can be
                            // checked before the live database is touched.
                            inputStream = (FileInputStream) appContext.getContentResolver().openInputStream(uri);
                            FileOutputStream outputStream = new FileOutputStream(temp);

                            // write the selected file to the temp location
                            ActivityHelper.copyStream(inputStream, outputStream);

                            tempStream = new FileInputStream(temp);

                            // the file must start with the SQLite header
                            boolean isSqlite = false;
                            // Reads the first 16 characters of the staged file and compares them
                            // with the SQLite header text, which ends in a NUL character; any read
                            // error leaves isSqlite false.
                            try {
                                streamReader = new InputStreamReader(tempStream);
                                bufferedReader = new BufferedReader(streamReader);
                                buff = new char[16];
                                bufferedReader.read(buff, 0, 16);
                                String expecting = String.valueOf(buff);

                                isSqlite = expecting.equals("SQLite format 3\0");
                            } catch (Exception e) {
                            }

                            // A file that fails the check is rejected before the live database is
                            // closed or overwritten, and this path deletes its own temp files
                            // before returning.
                            if (!isSqlite) {
                                temp.delete();
                                save.delete();
                                tempStream.close();
                                toast = Toast.makeText(appContext, R.string.file_not_valid, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }

                            // Closing the helper first takes the open connection off the file
                            // while it is backed up to the save file and then replaced by the
                            // staged copy.
                            BatteryDbHelper.getInstance(appContext).close();

                            // backup old and copy new
                            ActivityHelper.copyStream(new FileInputStream(dest), new FileOutputStream(save));
                            // copy imported file over the database
                            ActivityHelper.copyStream(new FileInputStream(temp), new FileOutputStream(dest));

                            // Reopening through the helper after the copies points db.database at
                            // the imported file.
                            tempStream.close();

                            // get writable from file loaded
                            db.database = BatteryDbHelper.getInstance(appContext).getWritableDatabase();

                            // check for  percent table in new data
                            if (!db.tableExists("percent")) {
                                // restore old
                                BatteryDbHelper.getInstance(appContext).close();
                                // An imported file without the percent table is undone: the backup
                                // is copied back over the live file and db.database reopened on
                                // it, so the previous data stays in use.
                                ActivityHelper.copyStream(new FileInputStream(save), new FileOutputStream(dest));
                                temp.delete();
                                save.delete();
                                // restore db connection
                                db.database = BatteryDbHelper.getInstance(appContext).getWritableDatabase();
                                // toast to user
                                toast = Toast.makeText(appContext, R.string.import_not_compatible, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            } else {
                                // fresh health start
                                db.loadBatteryHealth();
                                // Health data is loaded from the imported file first, then its
                                // battery_health table is dropped.
                                db.database.execSQL("drop table IF EXISTS battery_health");
                            }

                            // A restart broadcast follows a completed import and any failure
                            // caught below; the two early returns send none.
                            appContext.sendBroadcast(new Intent("com.garlanor.obvofen.RESTART_SERVICE"));
                            Toast.makeText(appContext, R.string.import_was_success, Toast.LENGTH_LONG).show();
                            // restore old
                        } catch (Exception e) {
                            try {
                                if (tempStream != null) {
                                    tempStream.close();
                                }
                                // Any exception during the import copies the backup back over the
                                // live database; if that copy also fails, the error is swallowed,
                                // and the temp files are still removed after the catch.
                                ActivityHelper.copyStream(new FileInputStream(save), new FileOutputStream(dest));
                                temp.delete();
                                save.delete();
                            } catch (Exception error) {
                            }
                            appContext.sendBroadcast(new Intent("com.garlanor.obvofen.RESTART_SERVICE"));
                            Toast.makeText(appContext, R.string.file_not_found, Toast.LENGTH_LONG).show();
                        }
                        // clean temp files
                        temp.delete();
                        // These deletions run after success and after the catch; the early returns
                        // delete the same files themselves.
                        save.delete();
                    } else {
                        // Importing needs the monitor's database object, so a null database only
                        // shows a short message.
                        Toast.makeText((Context) service.context, R.string.db_not_fully_loaded, Toast.LENGTH_SHORT).show();
                    }

                    // clear all stored data
                } else if (Objects.equals(action, "clearDB")) {
                    service.resetDatabase(context);
                // repair database
                } else if (Objects.equals(action, "stabilizeDatabases")) {
                    BatteryDatabase database = service.database;
                    // Discharge counts are capped before charge counts.
                    database.capCounts("discharge");
                    database.capCounts("charge");

                } else if (Objects.equals(action, "multiplyCurrent")) {
                    // mul current by 2
                    BatteryDatabase database = service.database;
                    AppSettings settings = database.settings;
                    float tempf = settings.cumulativeC;
                    float mBatteryCapacity = settings.batteryCapacity;
                    final SharedPreferences.Editor editor = settings.prefsEditor;

                    // The cumulative capacity and its fraction are doubled only while it differs
                    // from the battery capacity; e.g. 1500 with a battery capacity of 3000 becomes
                    // 3000, and a second doubling then leaves it at 3000.
                    if (tempf != mBatteryCapacity) {
                        tempf =  tempf * 2;
                        settings.cumulativeC = tempf;

                        settings.cumulativeFraction = settings.cumulativeFraction * 2;
                        editor.putFloat("cumulative_c",  tempf);
                        // commit writes the preference synchronously, so the stored value is in
                        // place before the in-memory value is published to the live holder.
                        editor.commit();

                        tempf = settings.cumulativeC;

                        settings.cumulativeLive.setValue(tempf);
                    }
                    // scale the singular capacity unless it equals the battery capacity
                    int tempi = settings.singularCapacity;

                    // Same rule as above for the integer singular capacity: it is doubled and
                    // persisted only while it differs from the battery capacity.
                    if (tempi != settings.batteryCapacity) {
                        tempi = tempi * 2;
                        settings.singularCapacity = tempi;
                        editor.putInt("singular_capacity", tempi);
                        editor.commit();

                        tempi = settings.singularCapacity;
                        settings.singularCapacityLive.setValue(tempi);
                    }

                    // Every stored mAh and current column is scaled in place by the same factor,
                    // keeping stored history in line with the rescaled settings.
                    database.database.execSQL(
                                    "UPDATE charge SET mah = mah * 2, mahDay = mahDay * 2, mahNight = mahNight * 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE discharge SET mah = mah * 2, mahDay = mahDay * 2, mahNight = mahNight * 2;"
                            );

                    // Rows whose indi is 3 keep their mahNow unchanged; every other mahNow and
                    // every avgMah is doubled.
                    database.database.execSQL(
                                    "UPDATE discharge_session SET avgMah = avgMah * 2, " +
                                            " mahNow = CASE WHEN indi = 3 THEN mahNow ELSE mahNow * 2 END;"
                            );

                    database.database.execSQL(
                                    "UPDATE charge_session SET avgMah = avgMah * 2, mahNow = mahNow * 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE amperage_charge SET amperage = amperage * 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE usage SET amperage = amperage * 2;"
                            );

                    // The history tables are scaled too, so earlier records match the new scale
                    // after reloadAll refreshes the in-memory stats.
                    database.database.execSQL(
                                    "UPDATE history_info SET avgMah = avgMah * 2, s_off_mah = s_off_mah * 2, s_on_mah = s_on_mah * 2;"
                            );
                    database.database.execSQL(
                                    "UPDATE history SET mah = mah * 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE amperage_list SET amperage = amperage * 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE usage_list SET avgMah = avgMah * 2, full_mah = full_mah * 2;"
                            );
                    database.database.execSQL(
                                    "UPDATE history_discharge SET s_off_mah = s_off_mah * 2, s_on_mah = s_on_mah * 2, active_mah = active_mah * 2;"
                            );
                    // reload stats
                    database.reloadAll(context);

                } else if (Objects.equals(action, "divideCurrent")) {
                    // div current by 2
                    BatteryDatabase database = service.database;
                    AppSettings settings = database.settings;
                    float tempf = settings.cumulativeC;
                    float mBatteryCapacity = settings.batteryCapacity;
                    final SharedPreferences.Editor editor = settings.prefsEditor;

                    // Mirror of the doubling branch with the same battery-capacity guard; float
                    // fields halve exactly, e.g. 3000 becomes 1500.
                    if (tempf != mBatteryCapacity) {
                        tempf = tempf / 2;
                        settings.cumulativeC = tempf;

                        settings.cumulativeFraction = settings.cumulativeFraction / 2;
                        editor.putFloat("cumulative_c", tempf);
                        editor.commit();

                        tempf = settings.cumulativeC;
                        settings.cumulativeLive.setValue(tempf);
                    }
                    // scale the singular capacity unless it equals the battery capacity
                    int tempi = settings.singularCapacity;

                    if (tempi != settings.batteryCapacity) {
                        // Integer halving truncates: a singular capacity of 1501 becomes 750, and
                        // a later doubling gives 1500, not 1501.
                        tempi = tempi / 2;
                        settings.singularCapacity = tempi;
                        editor.putInt("singular_capacity", tempi);
                        editor.commit();

                        tempi = settings.singularCapacity;
                        settings.singularCapacityLive.setValue(tempi);
                    }

                    // SQLite divides an INTEGER by an INTEGER with truncation, e.g. mah 7 becomes
                    // 3, so a halving followed by a doubling can lose one unit per row; REAL
                    // values halve exactly.
                    database.database.execSQL(
                                    "UPDATE charge SET mah = mah / 2, mahDay = mahDay / 2, mahNight = mahNight / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE discharge SET mah = mah / 2, mahDay = mahDay / 2, mahNight = mahNight / 2;"
                            );

                    // As in the doubling branch, rows with indi 3 keep their mahNow.
                    database.database.execSQL(
                                    "UPDATE discharge_session SET avgMah = avgMah / 2, " +
                                            " mahNow = CASE WHEN indi = 3 THEN mahNow ELSE mahNow / 2 END;"
                            );

                    database.database.execSQL(
                                    "UPDATE charge_session SET avgMah = avgMah / 2, mahNow = mahNow / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE amperage_charge SET amperage = amperage / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE usage SET amperage = amperage / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE history_info SET avgMah = avgMah / 2, s_off_mah = s_off_mah / 2, s_on_mah = s_on_mah / 2;"
                            );
                    database.database.execSQL(
                                    "UPDATE history SET mah = mah / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE amperage_list SET amperage = amperage / 2;"
                            );

                    database.database.execSQL(
                                    "UPDATE usage_list SET avgMah = avgMah / 2, full_mah = full_mah / 2;"
                            );
                    database.database.execSQL(
                                    "UPDATE history_discharge SET s_off_mah = s_off_mah / 2, s_on_mah = s_on_mah / 2, active_mah = active_mah / 2;"
                            );
                    // reload stats
                    database.reloadAll(context);
                }
                break;
            }
            // Any kind other than 0 dismisses a notification; a missing isCharge extra counts as
            // charge, so notification 2 is cancelled and chargeSilenced is set.
            default: {
                // dismiss the charge or discharge notification
                boolean isCharge = intent.getBooleanExtra("isCharge", true);
                BatteryNotifier notifier = service.notifier;
                if (!isCharge) notifier.cancelNotification(4);
                else notifier.cancelNotification(2);
                notifier = service.notifier;

                // Dismissing the charge notification sets chargeSilenced; dismissing the discharge
                // notification sets dischargeSilenced.
                if (isCharge) notifier.chargeSilenced = true;
                else notifier.dischargeSilenced = true;
            }
        }
    }
}
