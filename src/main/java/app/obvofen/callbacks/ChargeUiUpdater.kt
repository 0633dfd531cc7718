/*
 * Writes observed charging values into ChargeFragment's binding, with each instance fixed to one
 * branch at construction. invoke casts the untyped input to that branch's type before touching
 * views, so a non-null value of another type throws ClassCastException rather than being skipped.
 * Every branch except the level one dereferences the binding with !!, so calls must arrive while
 * the fragment's views exist. The full-state branch also reads the display mode from AppSettings
 * to choose the unit label.
 */
package app.obvofen.callbacks

import android.view.View
import com.garlanor.obvofen.fragments.ChargeFragment
import app.battery.ValueTriple
import app.battery4.AppSettings
import state.ChargeUiState
import app.util.AppUtils
import com.garlanor.obvofen.R

/**
 * One callback type serves four observers, picked by caseIndex: 0 for full UI state, 1 for the
 * level, 2 for three info texts, and any other value for a charging flag. A null input is ignored
 * in every case.
 */
class ChargeUiUpdater(val fragment: ChargeFragment, val caseIndex: Int) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (caseIndex) {
            0 -> {
                val uiState = input as ChargeUiState? ?: return
                val b = fragment.binding!!

                b.levelText.text = uiState.averageRateLabel
                b.currentText.text = uiState.currentLabel
                b.powerText.text = uiState.powerLabel
                val context = fragment.context
                // Mode 1 picks charge_unit_percent, 2 picks charge_unit_watt, any other value
                // charge_unit_ma.
                b.unitText.text = when (AppSettings.getInstance(context).displayMode) {
                    1 -> context.getString(R.string.charge_unit_percent)
                    2 -> context.getString(R.string.charge_unit_watt)
                    else -> context.getString(R.string.charge_unit_ma)
                }
                b.temperatureText.text = uiState.temperatureLabel
                b.levelProgress.setProgress(uiState.averageRate, true)

                b.powerProgress.setProgress(uiState.power, true)
                // Each positive/negative pair gets opposite signs: a power of -300 sets
                // powerNegativeProgress to 300 and powerProgress to -300. Both bars are always
                // updated; only the visibility swap below decides which one is shown.
                b.powerNegativeProgress.setProgress(-uiState.power, true)

                b.currentProgress.setProgress(uiState.current, true)
                b.currentNegativeProgress.setProgress(-uiState.current, true)

                b.levelProgress.setProgress(uiState.averageRate, true)
                b.temperatureProgress.setProgress(uiState.temperature, true)

                // Swap to the bars that match the sign of the current
                when {
                    // Swaps only when the visible bar has the wrong sign, and the power pair
                    // follows the sign of the current, not of power. A current of exactly 0 leaves
                    // whichever pair is showing.
                    uiState.current < 0 && b.currentProgress.visibility == View.VISIBLE -> {
                        b.currentNegativeProgress.visibility = View.VISIBLE
                        b.currentProgress.visibility = View.INVISIBLE


                        b.powerNegativeProgress.visibility = View.VISIBLE
                        b.powerProgress.visibility = View.INVISIBLE
                    }

                    uiState.current > 0 && b.currentNegativeProgress.visibility == View.VISIBLE -> {
                        b.currentNegativeProgress.visibility = View.INVISIBLE
                        b.currentProgress.visibility = View.VISIBLE


                        b.powerNegativeProgress.visibility = View.INVISIBLE
                        b.powerProgress.visibility = View.VISIBLE
                    }
                }

                // Both durations arrive as seconds and are widened to Long for the formatter.
                b.remainingText.text = AppUtils.formatDurationCompact(uiState.secondsToFull.toLong(), fragment.context)
                b.elapsedText.text = AppUtils.formatDurationCompact(uiState.secondsToSelected.toLong(), fragment.context)

                // Bars count whole minutes: integer division turns 3599 seconds into 59.
                b.remainingProgress.setProgress(uiState.secondsToFull / 60, true)
                b.elapsedProgress.setProgress(uiState.secondsToSelected / 60, true)

                b.voltageText.text = uiState.voltageLabel
                b.capacityText.text = uiState.currentRateLabel

                b.healthProgress.setProgress(uiState.voltage, true)
                b.statusText.text = uiState.sessionTimeLabel
            }
            1 -> {
                // Only the level branch goes through a fragment method instead of writing to the
                // binding directly.
                val level = input as Int? ?: return
                fragment.updateEnergyLabel(level, true)
            }
            2 -> {
                val triple = input as ValueTriple? ?: return
                val b = fragment.binding!!

                b.firstInfoText.text = triple.first
                b.thirdInfoText.text = triple.third
                b.secondInfoText.text = triple.second
            }
            else -> {
                val isCharging = input as Boolean? ?: return
                val b = fragment.binding!!

                // Both values hide statusHint: true keeps its layout space with INVISIBLE, false
                // collapses it with GONE.
                if (isCharging) b.statusHint.visibility = View.INVISIBLE else b.statusHint.visibility = View.GONE
            }
        }
    }
}
