/*
 * Checks that recording a percent or temperature sample on BatteryDatabase also republishes the
 * matching LiveData list. Each test opens a fresh singleton after a sticky broadcast at 79 %,
 * because the percent list starts with that live level.
 */
package app.battery2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.BatteryManager;

import com.github.mikephil.charting.data.Entry;
import com.garlanor.obvofen.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryDatabaseTest {
    private Application app;
    private BatteryDatabase db;

    @Before
    public void openFreshDatabase() {
        app = TestState.fresh();
        // The monitor reads the live level when the database first asks for it.
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 79, 4012, 305);
        db = BatteryDatabase.getInstance(app);
    }

    @Test
    public void percentSampleIsRecordedAndTheListRepublishedWithTheLiveLevelFirst() {
        long now = System.currentTimeMillis();

        db.insertPercent(81, now - 600_000L, app);
        db.insertPercent(80, now, app);

        List<Entry> list = db.percentList.getValue();
        assertEquals(3, list.size());
        // Going by the expected values, x is a row's age in units of 100,000 ms: the newest row
        // and the live level both sit at 0.
        assertEntry(0f, 79f, list.get(0));   // live level
        assertEntry(0f, 80f, list.get(1));   // newest row
        assertEntry(6f, 81f, list.get(2));   // 600,000 ms older: 6 units
    }

    @Test
    public void temperatureSampleIsRecordedAndTheListRepublishedAsSlotAverages() {
        long now = System.currentTimeMillis();

        db.insertTemperature(30.0, now - 400_000L);
        db.insertTemperature(31.0, now - 200_000L);
        db.insertTemperature(33.0, now - 100_000L);

        // The last five minutes average 31 and 33; the first row is never averaged.
        List<Entry> list = db.temperatureList.getValue();
        assertEquals(1, list.size());
        // (31 + 33) / 2 = 32, placed at x 0.
        assertEntry(0f, 32f, list.get(0));
    }

    /**
     * Compares both coordinates of a chart Entry within 1e-4, because they are floats.
     */
    private static void assertEntry(float x, float y, Entry entry) {
        assertEquals(x, entry.getX(), 1e-4f);
        assertEquals(y, entry.getY(), 1e-4f);
    }
}
