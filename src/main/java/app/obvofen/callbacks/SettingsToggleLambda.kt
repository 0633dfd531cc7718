/*
 * Turns a nullable Boolean callback into a SettingsFragment update picked by mode. Mode 0 passes
 * the value to updateBackgrounds, and any other mode sets toggleView to INVISIBLE for true and
 * GONE for false. A null value is ignored in both cases.
 */
package app.obvofen.callbacks

import android.view.View
import com.garlanor.obvofen.fragments.SettingsFragment

class SettingsToggleLambda(private val fragment: SettingsFragment, private val mode: Int) :
    Function1<Boolean?, Unit> {
    fun updateVisibility(it: Boolean?) {
        when (mode) {
            0 -> {
                if (it != null) {
                    fragment.updateBackgrounds(it)
                }
            }

            else -> {
                if (it != null) {
                    if (it) fragment.binding!!.toggleView.visibility = View.INVISIBLE
                    else fragment.binding!!.toggleView.visibility =
                        View.GONE
                }
            }
        }
    }

    override fun invoke(it: Boolean?) {
        updateVisibility(it)
    }
}
