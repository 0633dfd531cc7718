/*
 * Exercises the database tools that the running monitor carries out when it receives the
 * "com.garlanor.obvofen.ondatabasefunction" broadcast: export then import, refusing a file that is
 * not a database, clearing, scaling the stored currents and resetting a session. Each test starts
 * from fresh singletons and a discharging battery at 50 %, and starts ForegroundService before any
 * broadcast is sent. The tests write rows straight into db.database, send the tool through send,
 * and read the tables back with count and intOf. The main looper is idled after every broadcast so
 * that the receiver has run before the assertions.
 */
package app.battery.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;

import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;
import com.garlanor.obvofen.service.ForegroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.battery2.BatteryDatabase;

/** The settings' database tools, sent as the ondatabasefunction broadcast to the running monitor. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseToolsTest {
    private Application app;
    private ServiceController<ForegroundService> service;
    private BatteryDatabase db;

    @Before
    public void startMonitor() {
        // fresh drops the AppSettings, BatteryDbHelper, BatteryDatabase and BatteryMonitor
        // singletons and waits for AsyncTimer threads, so no state from an earlier test carries
        // over.
        app = TestState.fresh();
        // The arguments are status discharging, unplugged, 50 %, 4012 mV and 305 tenths, which is
        // 30.5 °C.
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50, 4012, 305);
        // startCommand(0, 1) passes flags 0 and start id 1, and the idle call that follows runs
        // whatever the service posted to the main looper.
        service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        TestState.idle();
        db = BatteryDatabase.getInstance(app);
    }

    @After
    public void stopMonitor() {
        // Destroys the service that startMonitor built, so the next test creates its own.
        service.destroy();
    }

    /**
     * The "uri" extra is added only for a non-null uri, so clearDB and the current tools are sent
     * without it. Idling runs the receiver, but work it hands to another thread can still be
     * running, as the export test shows.
     */
    private void send(String action, String uri) {
        Intent intent = new Intent().setAction("com.garlanor.obvofen.ondatabasefunction").putExtra("action", action);
        if (uri != null) intent.putExtra("uri", uri);
        app.sendBroadcast(intent);
        TestState.idle();
    }

    private long count(String table) {
        // The table name is concatenated into the SQL, so only the fixed names used in these tests
        // belong here.
        try (Cursor c = db.database.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /**
     * Returns the first column of the first row. A query that returns no rows makes getInt fail
     * instead of returning 0.
     */
    private int intOf(String sql) {
        try (Cursor c = db.database.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void anExportIsImportedBackIntoTheSameRows() throws Exception {
        db.database.execSQL("INSERT INTO history (indi, first_per, last_per, mah) VALUES (1, 20, 80, 1500)");
        // The battery health estimate travels with the backup too.
        db.settings.setCumulative(3200f, 4, 3300);
        File backup = new File(app.getCacheDir(), "backup.db");
        send("exportDB", Uri.fromFile(backup).toString());
        // The export runs on its own thread; it drops battery_health when the copy is done.
        long deadline = System.currentTimeMillis() + 10_000L;
        // Both conditions must hold: the file has bytes and battery_health has been dropped. The
        // loop polls every 20 ms and fails after 10 s.
        while (backup.length() == 0 || db.tableExists("battery_health")) {
            assertTrue("export did not finish", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }

        // The live data is changed after the export, so that 1500 and the 3200/4 settings can only
        // come back through the import.
        db.database.execSQL("DELETE FROM history");
        db.settings.setCumulative(1000f, 0, 1000);
        send("importDB", Uri.fromFile(backup).toString());

        assertEquals(app.getString(R.string.import_was_success), ShadowToast.getTextOfLatestToast());
        // The handle is fetched again before any read, so the queries below go through whatever
        // instance getInstance returns after the import.
        db = BatteryDatabase.getInstance(app);
        assertEquals(1, count("history"));
        assertEquals(1500, intOf("SELECT mah FROM history"));
        assertEquals(80, intOf("SELECT last_per FROM history"));
        // The third setCumulative value, 3300, is not checked here.
        assertEquals(3200f, db.settings.cumulativeC, 0f);
        assertEquals(4, db.settings.cumulativeCounterStable);
        assertFalse(db.tableExists("battery_health"));
    }

    @Test
    public void aFileThatIsNoDatabaseIsRefusedAndTheLiveDataStays() throws Exception {
        db.database.execSQL("INSERT INTO history (indi, first_per, last_per, mah) VALUES (1, 20, 80, 1500)");
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("just some text, not a database".getBytes());
        }

        send("importDB", Uri.fromFile(text).toString());

        assertEquals(app.getString(R.string.file_not_valid), ShadowToast.getTextOfLatestToast());
        // The row written before the refused import still reads 1500, so the live database was
        // left as it was.
        assertEquals(1500, intOf("SELECT mah FROM history"));
    }

    @Test
    public void clearEmptiesTheTablesAndResetsTheLearnedRates() {
        db.database.execSQL("INSERT INTO history (indi, first_per, last_per, mah) VALUES (1, 20, 80, 1500)");
        db.database.execSQL("INSERT INTO charge (time, count, mah) VALUES (60000, 3, 900)");
        db.database.execSQL("INSERT INTO usage_list (app_id, history_id, avgMah) VALUES (1, 1, 200)");

        send("clearDB", null);

        assertEquals(0, count("history"));
        // charge starts again from its 100 default rows
        assertEquals(100, count("charge"));
        // The 900 mAh row written above is among neither the kept rows nor the reset ones.
        assertEquals(0, intOf("SELECT count(*) FROM charge WHERE mah = 900"));
        assertEquals(0, count("usage_list"));
    }

    @Test
    public void multiplyAndDivideScaleTheStoredCurrents() {
        db.database.execSQL("INSERT INTO history (indi, first_per, last_per, mah) VALUES (1, 20, 80, 1500)");
        db.database.execSQL("INSERT INTO amperage_list (history_id, amperage, voltage, time) VALUES (1, 700, 4000, 1)");

        // multiplyCurrent doubles both tables (1500 → 3000 in history, 700 → 1400 in
        // amperage_list), and divideCurrent then halves them back to the starting values.
        send("multiplyCurrent", null);
        assertEquals(3000, intOf("SELECT mah FROM history"));
        assertEquals(1400, intOf("SELECT amperage FROM amperage_list"));

        send("divideCurrent", null);
        assertEquals(1500, intOf("SELECT mah FROM history"));
        assertEquals(700, intOf("SELECT amperage FROM amperage_list"));
    }

    @Test
    public void resetStartsANewDischargeSession() {
        db.database.execSQL("INSERT INTO discharge_session (percent, indi, avgMah, time, mahNow) VALUES (77, 0, 300, 1, 300)");
        // The time is taken before the broadcast, so sessionStartTime must have been set by the
        // reset itself.
        long before = System.currentTimeMillis();

        app.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction")
                .putExtra("action", "resetSession").putExtra("isCharge", false));
        TestState.idle();

        assertEquals(0, intOf("SELECT count(*) FROM discharge_session WHERE percent = 77"));
        assertTrue(BatteryMonitor.sessionStartTime >= before);
        assertEquals(2, BatteryMonitor.chargeStatus.getValue());
    }
}
