/*
 * stats.BatteryStats is app.model.BatteryStats2 itself, not a copy or subclass.
 */
package stats

typealias BatteryStats = app.model.BatteryStats2
