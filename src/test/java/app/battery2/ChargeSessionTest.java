/*
 * Runs the two session tasks synchronously on the test thread against rows written directly with
 * TestState.sessionRow. HistoryInsertTask turns a finished charge session into a history row and a
 * history_info row, and refreshes the capacity chart. SessionUpdateTask folds per-level numbers
 * into the charge table and the in-memory chargeCurve. Both read their inputs from what the
 * database already holds, so the rows and chargeStats are set up before each run.
 */
package app.battery2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import app.battery.BatteryMonitor;
import app.battery4.BatterySession;
import app.battery4.BatteryThresholds;
import app.usage.BackgroundTask;

import com.garlanor.obvofen.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChargeSessionTest {
    private Application app;
    private BatteryDatabase db;

    @Before
    public void openFreshDatabase() {
        app = TestState.fresh();
        db = BatteryDatabase.getInstance(app);
    }

    @Test
    public void finishedChargeSessionGivesItsStatsAndAHistoryRowFromFirstToLastPercent() {
        long t0 = 1_700_000_000_000L;
        // The three rows are 20, 50 and 80 %, with indi 2, 2 and 1, avgMah 1000, 1200 and 1500,
        // ten minutes apart, and mahNow 0, 10 and 12.
        TestState.sessionRow(db, "charge_session", 20, 2, 1000, t0, 0.0);
        TestState.sessionRow(db, "charge_session", 50, 2, 1200, t0 + 600_000L, 10.0);
        TestState.sessionRow(db, "charge_session", 80, 1, 1500, t0 + 1_200_000L, 12.0);
        // chargeStats is loaded from the rows just written, so the session read at 269 reflects
        // them.
        db.chargeStats.setValue(db.loadChargeSessions());

        // What the monitor does when the charger goes.
        int[] range = db.getSessionRange(true);
        long[] times = db.getSessionTimes(true);
        BatterySession session = db.chargeStats.getValue();
        assertArrayEquals(new int[]{20, 80}, range);
        assertArrayEquals(new long[]{t0, t0 + 1_200_000L}, times);
        // This summary is passed to the task and comes back as the history mah checked at 285.
        assertEquals("22", session.summary);
        // run() is called directly rather than being scheduled, so the rows exist when the queries
        // below execute.
        new HistoryInsertTask(db, range, times, true, session.summary, session,
                new ArrayList<>(), new BackgroundTask(), app).run();

        Cursor history = db.database.rawQuery(
                "SELECT indi, first_per, last_per, time_start, time_end, mah, s_on_time FROM history", null);
        assertTrue(history.moveToFirst());
        assertEquals(1, history.getCount());
        assertEquals(1, history.getInt(0));
        assertEquals(20, history.getInt(1));
        assertEquals(80, history.getInt(2));
        assertEquals(t0, history.getLong(3));
        assertEquals(t0 + 1_200_000L, history.getLong(4));
        assertEquals(22, history.getInt(5));
        assertEquals(600, history.getLong(6));
        history.close();

        // Seconds per percent (on, off, total) and mean mA (on, off, weighted).
        Cursor info = db.database.rawQuery(
                "SELECT s_on, s_off, avg, s_on_mah, s_off_mah, avgMah FROM history_info", null);
        assertTrue(info.moveToFirst());
        assertEquals(18.0, info.getDouble(0), 1e-9);
        assertEquals(22.5, info.getDouble(1), 1e-9);
        // 1,200,000 ms over 80 − 20 = 60 percent gives 20 s per percent in total.
        assertEquals(20.0, info.getDouble(2), 1e-9);
        assertEquals(1500, info.getInt(3));
        assertEquals(1200, info.getInt(4));
        // 1350 is the mean of the screen-on 1500 and screen-off 1200.
        assertEquals(1350, info.getInt(5));
        info.close();

        // The weekly wear chart is republished from the new row (20 → 80 percent).
        assertEquals((int) (BatteryMonitor.getEnergyBetween(20, 80) * 100.0), db.capacityStats.getValue().levels[0]);
        // Guards against both sides of the previous assertion being zero.
        assertTrue(db.capacityStats.getValue().levels[0] > 0);
    }

    @Test
    public void levelStatsFoldIntoTheChargeRowAndRepublishTheCurve() {
        BatteryThresholds first = new BatteryThresholds();
        first.minTemperature = 90.0;   // seconds for the level
        first.maxTemperature = 1800.0; // mA
        first.minCurrent = 80.0;       // screen-on seconds
        first.maxCurrent = 2400.0;
        // Level 41 of the "charge" table; the curve array is zero-based, so this level lands at
        // index 40.
        new SessionUpdateTask(db, "charge", first, 41, true).run();
        BatteryThresholds second = new BatteryThresholds();
        second.minTemperature = 110.0;
        second.maxTemperature = 2200.0;
        new SessionUpdateTask(db, "charge", second, 41, true).run();

        // Running means: time (90 + 110) / 2, mah (1800 + 2200) / 2; the day group only once.
        assertArrayEquals(new double[]{100.0, 2.0, 2000.0}, db.chargeCurve[40], 1e-9);
        Cursor row = db.database.rawQuery("SELECT timeDay, countDay, mahDay, countNight FROM charge WHERE _id = 41", null);
        assertTrue(row.moveToFirst());
        // timeDay 80 and mahDay 2400 come from the first run's minCurrent and maxCurrent. The
        // second run leaves them at 0, so the stored row keeps the first values.
        assertEquals(80, row.getInt(0));
        assertEquals(1, row.getInt(1));
        assertEquals(2400, row.getInt(2));
        assertEquals(0, row.getInt(3));
        row.close();
        // Time-weighted mAh (day, night, total) over the rows with a count.
        assertEquals("2400", db.chargeCurveHolder.getValue().current.labelOne);
        assertEquals("0", db.chargeCurveHolder.getValue().current.labelTwo);
        assertEquals("2000", db.chargeCurveHolder.getValue().current.labelThree);
    }
}
