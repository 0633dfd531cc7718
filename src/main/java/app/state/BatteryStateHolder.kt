package app.state

import app.battery4.RunningAverage

/**
 * The battery state the tabs observe: state 1 while charging, 2 while discharging, and the running
 * average of the charge current. The monitor (monitor.BatteryMonitor.chargeStatus / chargeAverage)
 * is to publish through these once it is in the build.
 */
object BatteryStateHolder {
    @JvmField
    val state: MutableValue<Int?> = MutableValue(2)

    @JvmField
    var chargeAverage: RunningAverage? = RunningAverage()
}
