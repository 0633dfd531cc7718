package app.state

import app.battery.monitor.BatteryMonitor
import app.battery4.RunningAverage

/**
 * The battery state the tabs observe, as the monitor publishes it: state 1 while charging, 2 while
 * discharging (BatteryMonitor.chargeStatus), and the running average of the charge current.
 */
object BatteryStateHolder {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val state: MutableValue<Int?> = BatteryMonitor.chargeStatus as MutableValue<Int?>

    val chargeAverage: RunningAverage? get() = BatteryMonitor.chargeAverage
}
