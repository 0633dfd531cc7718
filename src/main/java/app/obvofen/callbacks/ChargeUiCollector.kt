/*
 * Renders values from the charge screen's flows into the fragment's view binding. Each collector
 * gets a kind code when it is built, and emit casts every incoming value to that kind's type and
 * passes it to one update routine. The status and details routines both rewrite the session time
 * text, and each reads the other flow's current value, so whichever emits later leaves that text
 * matching both. The routines that touch views dereference the binding with !!, so a value that
 * arrives while the binding is null throws.
 */
package app.obvofen.callbacks

import android.text.Spannable
import android.view.View
import app.battery.StatsPair
import app.battery.StatsSnapshot
import app.battery4.BatterySession
import app.util.AppUtils as FormatUtils
import app.util.AppUtils
import theme.ThemeColors
import com.garlanor.obvofen.fragments.ChargeFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for [ChargeFragment] flows.
 * [kind] selects which flow's values are rendered.
 */
class ChargeUiCollector(
    private val fragment: ChargeFragment,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * The cast must match the kind: a value of another type throws, and only the status kind
     * accepts null. A kind outside 0 to 4 matches no branch, so its value is dropped.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            KIND_STATUS   -> updateStatus(value as Int?)
            KIND_DETAILS  -> updateDetails(value as BatterySession)
            KIND_PERCENT  -> updatePercent(value as StatsPair)
            KIND_CHART    -> updateChart(value as StatsSnapshot)
            KIND_FALLBACK -> updateFallback(value as Int)
        }
    }

    // Switches the layout between state 1 and any other state and refreshes the session time range
    private fun updateStatus(state: Int?) {
        // A null state leaves every view untouched.
        if (state != null) {
            val binding = fragment.binding!!
            val context = fragment.context

            val summary: Spannable
            // State 1 shows the active layout, badge and indicators and hides the inactive ones.
            // Every other state does the reverse and also resets both rate texts.
            if (state == 1) {
                binding.inactiveLayout.visibility = View.GONE
                binding.activeLayout.visibility = View.VISIBLE

                binding.activeBadge.visibility = View.VISIBLE
                binding.activeIndicatorStart.visibility = View.VISIBLE
                binding.inactiveIndicatorStart.visibility = View.INVISIBLE

                binding.activeIndicatorEnd.visibility = View.VISIBLE
                binding.inactiveIndicatorEnd.visibility = View.INVISIBLE
                binding.inactiveBadge.visibility = View.INVISIBLE

                // The second argument matches the branch: true here, false in the else branch.
                val percentText = fragment.formatAmount(fragment.preferences.selectedPercent, true)

                binding.percentText.text = percentText

                // The session flow must already hold a BatterySession with at least two time range
                // entries, or this cast or the indexing below throws.
                val session = fragment.viewModel.chargeSessionFlow.value as BatterySession

                val start = AppUtils.formatClockTime(session.timeRange[0], context)
                val end = AppUtils.formatClockTime(session.timeRange[1], context)

                // The boolean tells highlightMatches whether the state is 1, so the start and end
                // times are styled for the active case.
                summary = FormatUtils.highlightMatches(context, start, end, true, ThemeColors.accentColor)
            } else {
                binding.inactiveLayout.visibility = View.VISIBLE
                binding.activeLayout.visibility = View.GONE
                binding.inactiveBadge.visibility = View.VISIBLE
                binding.activeBadge.visibility = View.INVISIBLE

                // Both rates are shown as zero with one decimal place while the state is not 1.
                binding.currentRateText.text = String.format("%.1f", 0f)
                binding.averageRateText.text = String.format("%.1f", 0f)

                binding.inactiveIndicatorStart.visibility = View.VISIBLE
                binding.activeIndicatorStart.visibility = View.INVISIBLE

                binding.inactiveIndicatorEnd.visibility = View.VISIBLE
                binding.activeIndicatorEnd.visibility = View.INVISIBLE

                val percentText = fragment.formatAmount(fragment.preferences.selectedPercent, false)

                binding.percentText.text = percentText

                val session = fragment.viewModel.chargeSessionFlow.value as BatterySession

                val start = AppUtils.formatClockTime(session.timeRange[0], context)
                val end = AppUtils.formatClockTime(session.timeRange[1], context)

                summary = FormatUtils.highlightMatches(context, start, end, false, ThemeColors.accentColor)
            }

            // Both branches build the summary, so it is always assigned before this line.
            binding.sessionTimeText.text = summary
        }
    }

    // Fills in the charge session details
    private fun updateDetails(session: BatterySession) {
        val binding = fragment.binding!!

        // The last and total stats are copied text for text, with no formatting.
        binding.lastLabelThreeText.text = session.lastStats.labelThree
        binding.lastLabelOneText.text = session.lastStats.labelOne
        binding.lastLabelTwoText.text = session.lastStats.labelTwo

        binding.totalLabelThreeText.text = session.totalStats.labelThree
        binding.totalLabelOneText.text = session.totalStats.labelOne
        binding.totalLabelTwoText.text = session.totalStats.labelTwo

        // The record's start and end values are formatted together as one range string.
        binding.chargeRangeText.text =
            FormatUtils.formatRange(
                session.chargeRecord.startValue,
                session.chargeRecord.endValue,
                fragment.context,
            )

        binding.chargePercentText.text = session.chargeRecord.percent.toString()

        val safeCycle = session.cycleCount

        // e.g. cycleCount 3 gives "<summary> (3)"; zero or a negative count is left out.
        val cycleSummary =
            if (safeCycle <= 0) session.summary else "${session.summary} ($safeCycle)"

        binding.summaryText.text = cycleSummary

        // The time span is divided by 1000 before formatting, so a range from 0 to 90000 gives 90.
        val duration = (session.timeRange[1] - session.timeRange[0]) / 1000

        binding.durationText.text = AppUtils.formatDurationLong(duration, fragment.context)

        // Reads the status flow's current value so the time text keeps the current state's
        // highlight. Before any state arrives, the text is left for updateStatus to set.
        val state = fragment.viewModel.stateFlow.value as Int?

        if (state != null) {

            val context = fragment.context
            val start = AppUtils.formatClockTime(session.timeRange[0], context)
            val end = AppUtils.formatClockTime(session.timeRange[1], context)

            val summary =
                FormatUtils.highlightMatches(context, start, end, state == 1, ThemeColors.accentColor)

            binding.sessionTimeText.text = summary
        }
    }

    // Fills in the current and previous stats tables
    private fun updatePercent(data: StatsPair) {
        val binding = fragment.binding!!

        binding.currentLabelThreeText.text = data.current.labelThree
        binding.currentLabelOneText.text = data.current.labelOne
        binding.currentLabelTwoText.text = data.current.labelTwo

        binding.previousLabelThreeText.text = data.previous.labelThree
        binding.previousLabelOneText.text = data.previous.labelOne
        binding.previousLabelTwoText.text = data.previous.labelTwo
    }

    // Redraws the amperage chart with its axis and time labels; only when an ammeter exists
    private fun updateChart(data: StatsSnapshot) {

        // Without an ammeter, chart values change nothing on screen.
        if (fragment.preferences.isAmmeterExist) {

            // maxMinValues yields [max, min]; toInt drops the fraction, e.g. 2.7 becomes 2 and
            // -2.7 becomes -2.
            val range = FormatUtils.maxMinValues(data.entries)

            // These truncated bounds go to computeAxisTicks together with the powerChart
            // preference.
            val maxValue = range[0].toInt()
            val minValue = range[1].toInt()

            // axis must hold at least 11 values: index 0 is the lower bound, 10 the upper bound, 1
            // to 9 the labelled ticks.
            val axis =
                FormatUtils.computeAxisTicks(maxValue, minValue, fragment.preferences.powerChart)

            val binding = fragment.binding!!

            // Only ticks 1 to 9 get labels. Ticks 0 and 10 become the chart's vertical bounds
            // further down.
            binding.axisLabel1.text = axis[1].toString()
            binding.axisLabel2.text = axis[2].toString()
            binding.axisLabel3.text = axis[3].toString()
            binding.axisLabel4.text = axis[4].toString()
            binding.axisLabel5.text = axis[5].toString()
            binding.axisLabel6.text = axis[6].toString()
            binding.axisLabel7.text = axis[7].toString()
            binding.axisLabel8.text = axis[8].toString()
            binding.axisLabel9.text = axis[9].toString()

            // An amperageTime of 8 or 36 uses a fixed label set built from the context alone. Any
            // other value builds labels from the snapshot's times, with the end time passed first.
            when (fragment.preferences.amperageTime) {
                8    -> fragment.setDetailTexts(FormatUtils.buildSequentialLabels(fragment.context))
                36   -> fragment.setDetailTexts(FormatUtils.buildEvenStepLabels(fragment.context))
                else -> fragment.setDetailTexts(
                    AppUtils.buildTimeLabelsBetween(data.endTime, data.startTime)
                )
            }

            val entries = data.entries

            val minAxis: Float
            val maxAxis: Float
            val minRaw: Float
            val maxRaw: Float

            // The axis bounds are the same in both branches. Only the raw x range differs, and
            // with no entries it collapses to 0..0.
            if (entries.isNotEmpty()) {
                maxAxis = axis[10].toFloat()
                minAxis = axis[0].toFloat()

                // The first and last x values are taken as the x range, which relies on entries
                // being ordered by x.
                minRaw = entries[0].x
                maxRaw = entries[entries.size - 1].x
            } else {
                maxAxis = axis[10].toFloat()
                minAxis = axis[0].toFloat()

                minRaw = 0f
                maxRaw = 0f
            }

            // The chart view, the entries and both ranges are passed to the fragment, which does
            // the drawing.
            fragment.setupChart(binding.chartPercent, entries, maxAxis, minAxis, minRaw, maxRaw)
        }
    }

    // Adjusts the bottom margin of the container; -1 selects the default margin
    private fun updateFallback(height: Int) {
        val binding = fragment.binding!!

        // -1 is a sentinel for the default margin. Any other value is applied as a bottom margin
        // in dp.
        if (height == -1) {
            AppUtils.applyBottomMargin90dp(fragment.context, binding.bottomContainer)
        } else {
            AppUtils.setBottomMarginDp(fragment.context, binding.bottomContainer, height)
        }
    }

    /**
     * Kind codes as the observer classes pass them: status 0, details 1, table 2, chart 3,
     * fallback height 4.
     */
    private companion object {
        const val KIND_STATUS   = 0
        const val KIND_DETAILS  = 1
        const val KIND_PERCENT  = 2
        const val KIND_CHART    = 3
        const val KIND_FALLBACK = 4
    }
}
