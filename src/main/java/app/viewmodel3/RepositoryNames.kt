/*
 * Extension properties give BatteryDatabase holders and one IconState value the names the tab view
 * models read. Each getter reads the underlying member again on every access, and
 * createSessionStats forwards to getDischargeCurveValues.
 */
package app.viewmodel3

import android.app.Application
import app.battery.ValueTriple
import app.battery2.BatteryDatabase

// The names the tab view models use for the repository's holders.
val BatteryDatabase.chargeSessionFlow get() = chargeStats
val BatteryDatabase.dischargeSessionFlow get() = dischargeStats
val BatteryDatabase.chargeTableFlow get() = chargeCurveHolder
val BatteryDatabase.dischargeTableFlow get() = dischargeCurveHolder
val BatteryDatabase.amperageChargeFlow get() = amperageStats
val BatteryDatabase.tempList get() = temperatureList
val BatteryDatabase.damageList get() = capacityStats
val BatteryDatabase.chargeTable: Array<DoubleArray> get() = chargeCurve

fun BatteryDatabase.createSessionStats(app: Application, level: Int): ValueTriple = getDischargeCurveValues(app, level)

/**
 * The cast throws ClassCastException on any read where timeStats does not hold a LongArray.
 */
val app.icon.IconState.timeEstimates: LongArray get() = timeStats as LongArray
