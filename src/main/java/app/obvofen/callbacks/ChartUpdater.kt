/*
 * Collects values from view-model flows and writes them into the health fragment's views, with the
 * kind fixed at construction choosing how each value is handled. Kinds 0 and 1 cast the value to a
 * list of chart entries and pass it to updateCharts, which calls the fragment's setupChart. Kind 2
 * turns seven levels into bar heights and a nine-step axis. Kind 3 sets a card's bottom margin,
 * and kind 4 and every other kind turn a capacity reading into a percentage and redraw one of two
 * capacity panels. Each value is cast without a check, so the flow paired with a kind must emit
 * the matching type.
 */
package app.obvofen.callbacks

import android.view.View
import app.stats.BatteryStats
import app.util.AppUtils
import theme.ThemeColors
import com.github.mikephil.charting.data.Entry
import com.garlanor.obvofen.R
import com.garlanor.obvofen.fragments.HealthFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.ceil
import kotlin.math.floor

/**
 * kind stays the same for the whole instance and picks the branch in both emit and updateCharts.
 * Values outside 0–4 fall into emit's last branch.
 */
class ChartUpdater(
    val fragment: HealthFragment,
    val kind: Int
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kinds 0 and 1 share this cast, and updateCharts then tells them apart by kind.
            0 -> updateCharts(value as ArrayList<Entry>)

            1 -> updateCharts(value as ArrayList<Entry>)

            2 -> {
                val stats = value as BatteryStats
                val levels = stats.levels
                val labels = stats.labels

                /* ---------- Максимум и шаг ---------- */
                var maxValue = levels[0]
                // Scans the first seven levels for the largest. levels and labels need at least
                // seven items, or indexing throws.
                for (i in 1 until 7)
                    if (maxValue < levels[i]) maxValue = levels[i]

                // Rounds the scale step to a multiple of 0.5. maxValue 45 gives floor(4.5)=4, then
                // 4*2/10=0.8, which ceils to 1 and halves to 0.5. maxValue 120 gives 12, then 2.4,
                // then 3, then 1.5.
                var step = ceil(floor(maxValue * 10 / 100.0) * 2 / 10.0) / 2.0
                // Any maxValue below 10 floors to 0, so the step falls back to 0.5 instead of 0.
                if (step <= 0.0) step = 0.5

                val progress = IntArray(7)
                for (i in 0 until 7)
                    // The expression reduces to level divided by step, truncated: level 30 with
                    // step 1.5 gives 100/(150/30)=20. Zero levels skip the division and stay 0.
                    progress[i] = if (levels[i] != 0) {
                        val maxProgressValue = 100.0
                        (maxProgressValue / (maxProgressValue * step / levels[i])).toInt()
                    } else 0

                /* ---------- Шкала Y ---------- */
                val texts = arrayOfNulls<String>(9)
                // Whole-number steps print (9-i)*step/10 directly, so step 1.0 labels texts[0]
                // "0.9".
                if (step * 10.0 % 10.0 == 0.0)
                    for (i in 0..8) {
                        texts[i] = ((9 - i) * step / 10.0).toString()
                    }
                else for (i in 0..8) {
                    // Fractional steps pad a trailing zero when the scaled value is whole, so
                    // labels keep two decimals. With step 1.5, i=0 gives 13.5 and "1.35", and i=1
                    // gives 12.0 and "1.20".
                    val scaled = (9 - i) * step
                    val t = scaled / 10.0
                    texts[i] = if (scaled * 10.0 % 10.0 == 0.0) "${t}0" else "$t"
                }

                // binding is dereferenced with !!, so this needs the fragment's view binding to be
                // set. texts[0], the largest value, goes to textView53.
                with(fragment.binding!!) {
                    /* ---------- Progress bars ---------- */
                    verticalProgressBar1.progress = progress[0]
                    verticalProgressBar2.progress = progress[1]
                    verticalProgressBar3.progress = progress[2]
                    verticalProgressBar4.progress = progress[3]
                    verticalProgressBar5.progress = progress[4]
                    verticalProgressBar6.progress = progress[5]
                    verticalProgressBar7.progress = progress[6]

                    /* ---------- подписи по оси X ---------- */
                    textView9.text = labels[0]
                    textView12.text = labels[1]
                    textView15.text = labels[2]
                    textView18.text = labels[3]
                    textView21.text = labels[4]
                    textView24.text = labels[5]
                    textView27.text = labels[6]

                    /* ---------- левая шкала ---------- */
                    textView53.text = texts[0]
                    textView54.text = texts[1]
                    textView55.text = texts[2]
                    textView56.text = texts[3]
                    textView57.text = texts[4]
                    textView58.text = texts[5]
                    textView59.text = texts[6]
                    textView60.text = texts[7]
                    textView61.text = texts[8]
                }
                // Both summaries are refreshed after the bars. Kind 4 refreshes only the singular
                // one and the last branch only the cumulative one.
                fragment.viewModel.updateCumulativeSummary()
                fragment.viewModel.updateSingularSummary()
            }

            3 -> {
                val extra = value as Int
                // -1 selects the fixed 90dp margin helper, and any other number is passed on as a
                // dp margin.
                if (extra == -1) AppUtils.applyBottomMargin90dp(
                    fragment.context,
                    fragment.binding!!.cardExtra
                )
                else AppUtils.setBottomMarginDp(
                    fragment.context,
                    fragment.binding!!.cardExtra,
                    extra
                )
            }

            4 -> {
                // Negative readings are clamped to 0 before the percentage is computed.
                var value_ = (value as Number).toInt()
                if (value_ < 0) value_ = 0
                // Expresses the reading as a percent of batteryCapacity: capacity 4000 and reading
                // 3600 give 100 - 400/40 = 90. Math.round then takes the nearest whole percent.
                val maxCapacity100 =
                    100.0 - (fragment.preferences.batteryCapacity - value_).toDouble() / (fragment.preferences.batteryCapacity / 100.0)
                val maxCapacity = Math.round(maxCapacity100).toInt()
                with(fragment) {
                    binding!!.apply {
                        progressTwo.progress = maxCapacity
                        textView36.text = maxCapacity.toString()
                        textView31.text = value_.toString()
                        // Without the ammeter flag, only the divider string is shown.
                        textView33.text = if (!preferences.isAmmeterExist) {
                            getString(R.string.label_divider)
                        } else {
                            // Дата начала отсчёта: сохранённая строка или форматированная метка времени
                            val lastDate =
                                if (preferences.singularLastDate == "none" && preferences.singularLastDateNew != 0L)
                                    AppUtils.formatDate(preferences.singularLastDateNew)
                                else preferences.singularLastDate
                            // "none" from the stored string ends in the none label rather than in
                            // coloured text.
                            if (lastDate == "none") context.getString(R.string.label_none)
                            else AppUtils.formatColoredText(
                                ThemeColors.highlightColor,
                                context.getString(R.string.start_counting_from),
                                lastDate
                            )
                        }

                        val percentSingular = preferences.selectedPercentRemainingTimeSingular
                        // Keeps the stored percent below maxCapacity but not under 50. With
                        // maxCapacity 90, a stored 95 becomes 89, and with maxCapacity 40, a
                        // stored 60 becomes 50. A value already equal to maxCapacity-1 is left
                        // alone.
                        if (percentSingular >= maxCapacity && maxCapacity - 1 != percentSingular) {
                            val value = if (maxCapacity - 1 >= 50) maxCapacity - 1 else 50
                            // commit() writes synchronously. The in-memory field is then set too,
                            // so the reads below see the new value.
                            preferences.prefsEditor.putInt(
                                "selectedPercentRemainingTimeSingular",
                                value
                            )
                                .commit()
                            preferences.selectedPercentRemainingTimeSingular = value
                        }
                        seekTwo.progress = preferences.selectedPercentRemainingTimeSingular
                        // Shows how far singularCapacity lies below batteryCapacity as a truncated
                        // percent: 4000 and 3400 give 600/40 = 15.
                        progressBar4.progress =
                            ((preferences.batteryCapacity - preferences.singularCapacity) / (preferences.batteryCapacity / 100.0)).toInt()
                        progressFooter.progress =
                            preferences.selectedPercentRemainingTimeSingular
                        valueTwelve.text =
                            preferences.selectedPercentRemainingTimeSingular.toString()
                    }
                    viewModel.updateSingularSummary()
                }
            }

            else -> {
                // Converts through Float and then Int, dropping any fraction, and negatives clamp
                // to 0.
                var value_ = (value as Number).toFloat().toInt()
                if (value_ < 0) value_ = 0
                val maxCapacity100 =
                    100.0 - (fragment.preferences.batteryCapacity - value_).toDouble() / (fragment.preferences.batteryCapacity / 100.0)
                val maxCapacity = Math.round(maxCapacity100).toInt()
                with(fragment) {
                    binding!!.apply {
                        // A capacity from 11 to 49 shows the warning-coloured button with click
                        // kind 7. Otherwise the button is hidden unless isInfoShown is set, in
                        // which case it shows in the info colour with kind 8.
                        if (maxCapacity in 11..49) {
                            infoButton.visibility = View.VISIBLE
                            infoButton.setColorFilter(ThemeColors.warningColor)
                            infoButton.setOnClickListener(HealthClickListener(fragment, 7))
                        } else if (!preferences.isInfoShown) infoButton.visibility = View.GONE
                        else {
                            infoButton.visibility = View.VISIBLE
                            infoButton.setColorFilter(ThemeColors.infoColor)
                            infoButton.setOnClickListener(HealthClickListener(fragment, 8))
                        }

                        progressOne.progress = maxCapacity
                        textView35.text = maxCapacity.toString()
                        textView30.text = value_.toString()
                        if (!preferences.isAmmeterExist) valueThree.text =
                            getString(R.string.label_divider)
                        else {
                            valueThree.text = AppUtils.formatColoredPlural(
                                R.plurals.formatStartCounting,
                                preferences.cumulativeCounterStable,
                                context
                            )
                        }
                        val percent = preferences.selectedPercentRemainingTime
                        // Same clamp as on the singular panel, here applied to
                        // selectedPercentRemainingTime.
                        if (percent >= maxCapacity && maxCapacity - 1 != percent) {
                            val value = if ((maxCapacity - 1) >= 50) maxCapacity - 1 else 50
                            preferences.prefsEditor.putInt(
                                "selectedPercentRemainingTime",
                                value
                            )
                                .commit()
                            preferences.selectedPercentRemainingTime = value
                        }
                        seekOne.progress = preferences.selectedPercentRemainingTime
                        // Same truncated percentage as progressBar4, but taken from cumulativeC.
                        progressBar3.progress =
                            ((preferences.batteryCapacity - preferences.cumulativeC) / (preferences.batteryCapacity / 100.0)).toInt()
                        progressBar5.progress =
                            preferences.selectedPercentRemainingTime
                        textView40.text =
                            preferences.selectedPercentRemainingTime.toString()
                    }
                    viewModel.updateCumulativeSummary()
                }
            }
        }
    }

    /**
     * Only kind 0 uses lineChart1; every other kind uses lineChart2.
     */
    fun updateCharts(entries: ArrayList<Entry>) {
        // Passes 100f for lineChart1 and 50f for lineChart2, with the last argument scaled from a
        // stored time setting. percentTime 10 gives 10*3600/100 = 360, and tempTime 8 gives 8/8*96
        // = 96.
        when (kind) {
            0 -> fragment.setupChart(
                fragment.binding!!.lineChart1, entries, 100f,
                (fragment.preferences.percentTime * 3600 / 100f)
            )

            else -> fragment.setupChart(
                fragment.binding!!.lineChart2, entries, 50f,
                ((fragment.preferences.tempTime / 8.0) * 96).toFloat()
            )
        }
    }

    /**
     * Only kinds 0–2 have named constants, and kinds 3 and 4 are matched as bare numbers in emit.
     */
    companion object {
        const val UPDATE_PERCENT_CHART = 0
        const val UPDATE_TEMP_CHART = 1
        const val UPDATE_DAMAGE = 2
    }
}
