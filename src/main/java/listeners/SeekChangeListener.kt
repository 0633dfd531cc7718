package listeners

import android.widget.SeekBar
import com.garlanor.obvofen.fragments.ChargeFragment

/**
 * Seek bars of the tabs. Kind 1: the charge tab's target percent; its mirror bar shows the rest,
 * and on release the percent is saved and the energy label recomputed.
 */
class SeekChangeListener(private val fragment: ChargeFragment, private val kind: Int) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        fragment.binding?.progressT?.setProgress(100 - progress, true)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val preferences = fragment.preferences
        preferences.selectedPercent = seekBar.progress
        preferences.prefsEditor.putInt("selectedPercent", seekBar.progress).commit()
        fragment.updateEnergyLabel(fragment.viewModel.chargeLevel.value ?: seekBar.progress, false)
    }
}
