/*
 * Drives HealthFragment's two threshold seek bars: mode 0 uses one set of views, preference key
 * and summary, and any other mode uses the other set. While the thumb moves, onProgressChanged
 * mirrors the value into a label and a progress bar. On release, onStopTrackingTouch clamps the
 * value to at least 50 and below a companion bar, then snaps the seek bar there. It saves the
 * value only if it differs from the cached preference, and finally asks the view model to refresh
 * the matching summary.
 */
package app.obvofen.callbacks

import android.widget.SeekBar
import com.garlanor.obvofen.fragments.HealthFragment
import theme.ThemeColors

/**
 * SeekBar listener for threshold progress
 */
class BatteryThresholdSeekBarListener(val fragment: HealthFragment, val mode: Int) :
    SeekBar.OnSeekBarChangeListener {

    /**
     * Handles both drags and programmatic setProgress calls, and dereferences binding with !!, so
     * the binding must still be set whenever the bar moves.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (mode) {
            0 -> {
                fragment.binding!!.valueTwelve.text = progress.toString()
                fragment.binding!!.progressFooter.setProgress(progress)
                // fromUser is false for the snap in onStopTrackingTouch, so the snap updates the
                // label and bar without another notifyUserAction call.
                if (fromUser) {
                    ThemeColors.notifyUserAction(fragment.mContext)
                }
            }
            else -> {
                fragment.binding!!.textView40.text = progress.toString()
                fragment.binding!!.progressBar5.setProgress(progress)
                if (fromUser) {
                    ThemeColors.notifyUserAction(fragment.mContext)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        var percent = 50
        when (mode) {
            0 -> {
                // A null seekBar skips clamping and saving, but the summary refresh below still
                // runs.
                if (seekBar != null) {
                    val progress = seekBar.progress
                    // Stay below this card's health bar and at least at 50
                    var limited = if (progress >= fragment.binding!!.progressTwo.progress) {
                        fragment.binding!!.progressTwo.progress - 1
                    } else {
                        seekBar.progress
                    }
                    // The floor of 50 wins over the health bar: with progressTwo at 40 the result
                    // is 50, not 39; with progressTwo at 80, a drag to 85 ends at 79.
                    if (limited < 50) {
                        limited = 50
                    }
                    // The animated snap passes back through onProgressChanged, so the label shows
                    // the clamped number rather than the dragged one.
                    seekBar.setProgress(limited, true)
                    val preferences = fragment.preferences
                    // Writes only on change; for example, releasing at a stored 60 leaves
                    // preferences alone. commit() blocks until the write finishes, and only then
                    // is the cached field updated.
                    if (limited != preferences.selectedPercentRemainingTimeSingular) {
                        if (limited >= 50) {
                            percent = limited
                        }
                        val editor = preferences.prefsEditor
                        editor.putInt("selectedPercentRemainingTimeSingular", percent)
                        editor.commit()
                        preferences.selectedPercentRemainingTimeSingular = percent
                    }
                }
                // Runs on every release in this mode, whether or not a new value was saved.
                fragment.viewModel.updateSingularSummary()
            }
            else -> {
                if (seekBar != null) {
                    val progress = seekBar.progress
                    // Same clamp against progressOne, e.g. a drag to 90 with progressOne at 70
                    // ends at 69.
                    var limited = if (progress >= fragment.binding!!.progressOne.progress) {
                        fragment.binding!!.progressOne.progress - 1
                    } else {
                        seekBar.progress
                    }
                    if (limited < 50) {
                        limited = 50
                    }
                    seekBar.setProgress(limited, true)
                    val preferences = fragment.preferences
                    // Same write-if-changed step, here for the key selectedPercentRemainingTime
                    // and its own cached field.
                    if (limited != preferences.selectedPercentRemainingTime) {
                        if (limited >= 50) {
                            percent = limited
                        }
                        val editor = preferences.prefsEditor
                        editor.putInt("selectedPercentRemainingTime", percent)
                        editor.commit()
                        preferences.selectedPercentRemainingTime = percent
                    }
                }
                // Refreshes the cumulative summary on every release in this mode.
                fragment.viewModel.updateCumulativeSummary()
            }
        }
    }
}
