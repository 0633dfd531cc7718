/*
 * A Robolectric test that seeds a sticky ACTION_BATTERY_CHANGED broadcast and shadow
 * BatteryManager properties. It then checks that a BatteryMonitor converts each raw reading into
 * the unit its getter reports.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.garlanor.obvofen.TestState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBatteryManager;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Test
    public void readsTheStickyBatteryIntentAndTheBatteryManager() {
        Application app = TestState.fresh();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        ShadowBatteryManager manager = shadowOf(app.getSystemService(BatteryManager.class));
        manager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_250_000L);
        manager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000);
        manager.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 75);

        // Built only after all readings are seeded.
        BatteryMonitor monitor = new BatteryMonitor(app);

        // 37 out of scale 50 gives 74 %, not the 75 set for BATTERY_PROPERTY_CAPACITY, so the
        // level follows the sticky intent.
        assertEquals(74, monitor.getLevel(app));
        // BATTERY_PLUGGED_USB is the only charging hint sent; no EXTRA_STATUS is set.
        assertTrue(monitor.isCharging(app));
        // µA over the stored "ampere" divisor 1000: mA.
        assertEquals(-1250.0, monitor.getCurrent(app), 1e-9);
        // 4012 mV becomes 4.012 V.
        assertEquals(4.012f, monitor.getVoltage(app), 1e-6f);
        // 305 tenths of a degree becomes 30.5 °C.
        assertEquals(30.5, monitor.getTemperatureCelsius(), 1e-9);
        // A charge counter of 3,000,000 µAh is 3000 mAh, and 3000 divided by 75 % gives the
        // asserted 4000.
        assertEquals(4000.0, BatteryMonitor.estimateCapacity(app), 1e-9);
    }
}
