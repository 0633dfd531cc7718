package app.obvofen.callbacks

import app.battery.ValueTriple
import app.common.IntTriple
import app.icon.IconState

// Names the tab callbacks use for members that the data classes hold under other names.

val ValueTriple.first: String? get() = labelOne
val ValueTriple.second: String? get() = labelTwo
val ValueTriple.third: String? get() = labelThree

/** chargeRecord is built as IntTriple(change, last %, start %). */
val IntTriple.percent: Int get() = first
val IntTriple.endValue: Int get() = second
val IntTriple.startValue: Int get() = third
val IntTriple.to: Int get() = second
val IntTriple.from: Int get() = third

/** BatterySession.toChartModel(): mAh split, percent split and screen-on/off seconds. */
val IconState.firstLabels: ValueTriple get() = mahStats as ValueTriple
val IconState.secondLabels: ValueTriple get() = percentStats as ValueTriple
val IconState.times: LongArray get() = timeStats as LongArray
val IconState.timeEstimates: LongArray get() = timeStats as LongArray

val app.stats.ChargeRates.currentRow: ValueTriple get() = current
val app.stats.ChargeRates.baseRow: ValueTriple get() = previous
