package app.battery3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.battery.BatteryMonitor

/** ACTION_BATTERY_CHANGED receiver of the tab view models: reports the battery level. */
class BatteryReceiver(
    private val batteryMonitor: BatteryMonitor,
    private val context: Context,
    private val callback: (Int?) -> Unit
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        callback(batteryMonitor.getLevel(this.context))
    }
}
