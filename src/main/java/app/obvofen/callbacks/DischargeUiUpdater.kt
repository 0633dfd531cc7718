/*
 * Copies values from the discharge view model's flows onto the DischargeFragment's view binding,
 * using one collector instance per kind. emit dispatches on kind: kind 1 writes session stats, the
 * charge record, durations and chart labels, and kind 2 writes the current and base table rows.
 * Kinds 0 and 3 go through handleResult, which either redraws the time range with or without a
 * highlight or sets the ad container's bottom margin. Kind 1 reads the current stateFlow value and
 * kind 0 reads the current dischargeSessionFlow value, so an update from either flow also takes in
 * the other's latest value.
 */
package app.obvofen.callbacks

import app.battery4.BatterySession
import app.table.TableRowPair
import theme.ThemeColors
import com.garlanor.obvofen.fragments.DischargeFragment
import viewbinding.DischargeBinding as FragmentDischargeBinding
import kotlinx.coroutines.flow.FlowCollector
import app.util.AppUtils

// kind selects what is rendered: 0 state, 1 discharge session, 2 discharge table, 3 ad container margin
class DischargeUiUpdater(
    private val fragment: DischargeFragment,
    private val kind: Int
) : FlowCollector<Any?> {

    /**
     * Each branch casts value to the type its kind expects, so a value of another type throws
     * ClassCastException, and kinds 1 and 2 also fail on null.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            // The nullable cast lets a null state through, and handleResult ignores it for kind 0.
            0 -> handleResult(value as Int?)
            1 -> {
                val session = value as BatterySession
                val binding = fragment.binding!!
                val context = fragment.context

                binding.lastStatsLabelThree.text = session.lastStats.labelThree
                binding.lastStatsLabelOne.text = session.lastStats.labelOne
                binding.lastStatsLabelTwo.text = session.lastStats.labelTwo
                binding.totalStatsLabelThree.text = session.totalStats.labelThree
                binding.totalStatsLabelOne.text = session.totalStats.labelOne
                binding.totalStatsLabelTwo.text = session.totalStats.labelTwo

                val chargeRecord = session.chargeRecord
                binding.chargeRangeText.text = AppUtils.formatRange(chargeRecord.to, chargeRecord.from, context)
                val deltaPercent = chargeRecord.percent
                binding.chargeRecordPercentText.text = "$deltaPercent"

                val chargeMillis = session.chargeMillis
                binding.chargeDurationText.text = AppUtils.formatDurationCompact(chargeMillis, context)
                // toInt truncates toward zero, so a percentValue of 87.9 shows "87".
                val lastPercentBattery = session.percentValue.toInt()
                binding.percentValueText.text = "$lastPercentBattery"

                binding.dischargePercentText.text = session.dischargePercentText(true)
                binding.dischargeDurationText.text = AppUtils.formatDurationCompact(session.dischargeMillis, context)
                binding.chargePercentText.text = session.chargePercentText(true)

                binding.summaryText.text = session.summary
                val start = session.timeRange[0]
                val end = session.timeRange[1]
                // The span between timeRange[0] and timeRange[1] is divided by 1000 before long
                // formatting; for example, a span of 5400000 gives 5400.
                val periodSeconds = (end - start) / 1000
                binding.periodText.text = AppUtils.formatDurationLong(periodSeconds, context)

                val state = fragment.viewModel.stateFlow.value
                // A null state leaves timeRangeText as it is, and kind 0 redraws it once stateFlow
                // emits a non-null value. State 2 draws the range highlighted.
                state?.let {
                    val chargingValue = AppUtils.highlightMatches(
                        context,
                        AppUtils.formatClockTime(session.timeRange[0], context),
                        AppUtils.formatClockTime(session.timeRange[1], context),
                        it == 2,
                        ThemeColors.highlightColor
                    )
                    binding.timeRangeText.text = chargingValue
                }

                // The chart model must supply times with at least two entries, and both sets of
                // labels are read from it.
                val deviceStats = session.toChartModel()

                binding.secondLabelOneText.text = deviceStats.secondLabels.labelOne
                binding.secondLabelTwoText.text = deviceStats.secondLabels.labelTwo
                val duration1 = deviceStats.times[0]
                val formatDurationCompact1 = AppUtils.formatDurationCompact(duration1, context)
                binding.firstTimeText.text = formatDurationCompact1
                val duration2 = deviceStats.times[1]
                val formatDurationCompact2 = AppUtils.formatDurationCompact(duration2, context)
                binding.secondTimeText.text = formatDurationCompact2

                binding.firstLabelOneText.text = deviceStats.firstLabels.labelOne
                binding.firstLabelTwoText.text = deviceStats.firstLabels.labelTwo
            }

            2 -> {
                val rowResult = value as TableRowPair
                val binding = fragment.binding!!
                binding.currentRowLabelOne.text = rowResult.currentRow.labelOne
                binding.currentRowLabelTwo.text = rowResult.currentRow.labelTwo
                binding.currentRowLabelThree.text = rowResult.currentRow.labelThree

                binding.baseRowLabelOne.text = rowResult.baseRow.labelOne
                binding.baseRowLabelTwo.text = rowResult.baseRow.labelTwo
                binding.baseRowLabelThree.text = rowResult.baseRow.labelThree
            }

            else /* case 3 */ -> handleResult(value as Int?)
        }
    }

    private fun handleResult(intValue: Int?) {
        when (kind) {
            0 -> {
                // A null state changes nothing, so the previous text stays.
                if (intValue == null) return
                bindText { binding ->
                    val context = fragment.context
                    // State 2 shows the highlighted time range. Any other state draws it plain and
                    // also resets currentValueText to zero. String.format uses the default locale,
                    // so the text may read "0,0" rather than "0.0".
                    binding.timeRangeText.text = if (intValue == 2) {
                        val session = fragment.viewModel.dischargeSessionFlow.value
                        val startTime =
                            AppUtils.formatClockTime(session.timeRange[0], context)
                        val endTime =
                            AppUtils.formatClockTime(session.timeRange[1], context)
                        AppUtils.highlightMatches(context, startTime, endTime, true, ThemeColors.highlightColor)
                    } else {
                        binding.currentValueText.text = String.format("%.1f", 0.0f)
                        val session = fragment.viewModel.dischargeSessionFlow.value
                        val startTime =
                            AppUtils.formatClockTime(session.timeRange[0], context)
                        val endTime =
                            AppUtils.formatClockTime(session.timeRange[1], context)
                        AppUtils.highlightMatches(
                            context,
                            startTime,
                            endTime,
                            false,
                            ThemeColors.highlightColor,
                        )
                    }
                }
            }

            else -> {
                // A null margin throws here because of the non-null assertion.
                val margin = intValue!!
                bindText { binding ->
                    val context = fragment.context
                    // -1 selects the fixed 90dp bottom margin, and any other value is applied as a
                    // margin in dp.
                    if (margin == -1) {
                        AppUtils.applyBottomMargin90dp(context, binding.adContainer)
                    } else {
                        AppUtils.setBottomMarginDp(context, binding.adContainer, margin)
                    }
                }
            }
        }
    }

   /**
    * bindText asserts that the binding is non-null before running block, so it throws if the
    * fragment's binding has been cleared.
    */
   private fun bindText(block: (FragmentDischargeBinding) -> Unit) {
        val binding = fragment.binding!!
        block(binding)
    }
}
