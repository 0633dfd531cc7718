/*
 * Routes observed values into HealthFragment's views, serving both as a plain function and as an
 * androidx Observer whose onChanged forwards to invoke. The mode fixed at construction picks the
 * branch. Mode 0 ignores the value and refreshes the percent and temperature labels, modes 1 and 2
 * expect a Spanned, and mode 3 or any other mode expects a Boolean.
 */
package app.obvofen.callbacks

import android.text.Spanned
import android.view.View
import eightbitlab.com.blurview.RenderScriptBlur
import com.garlanor.obvofen.fragments.HealthFragment

/**
 * UI callbacks of HealthFragment; the mode selects which view gets updated.
 */
class HealthUiLambda(val fragment: HealthFragment, val mode: Int) : (Any?) -> Unit, androidx.lifecycle.Observer<Any?> {
    override fun onChanged(value: Any?) = invoke(value)

    /**
     * Mode 1 writes to textView51 and any other mode to textView52; a null value keeps the current
     * text.
     */
    fun showSpanned(spanned: Spanned?) {
        when (mode) {
            1 -> {
                if (spanned != null) {
                    fragment.binding!!.textView51.text = spanned
                }
            }
            else -> {
                if (spanned != null) {
                    fragment.binding!!.textView52.text = spanned
                }
            }
        }
    }

    /**
     * Mode 3 ignores the flag and decides the locked area from accessBought alone. Other modes set
     * flagIndicator to INVISIBLE (space kept) for true and GONE (space removed) for false, and
     * leave it unchanged for null.
     */
    fun applyFlag(flag: Boolean?) {
        when (mode) {
            3 -> {
                val preferences = fragment.preferences
                if (!preferences.accessBought) {
                    val context = fragment.mContext
                    val blurView = fragment.binding!!.blurView
                    val blurContainer = fragment.binding!!.linearLayout5
                    // Replace the blur of the locked area with a fresh one
                    blurView.setupWith(blurContainer).setBlurAlgorithm(RenderScriptBlur(context)).setBlurRadius(4.0f)
                    // setOnClickListener replaces any earlier listener, so repeated calls leave a
                    // single HealthClickListener with mode 9 attached.
                    fragment.binding!!.unlockButton.setOnClickListener(HealthClickListener(fragment, 9))
                } else {
                    // Once access is bought, the blur overlay is removed from the layout.
                    fragment.binding!!.blurView.visibility = View.GONE
                }
            }
            else -> {
                if (flag != null) {
                    if (flag) {
                        fragment.binding!!.flagIndicator.visibility = View.INVISIBLE
                    } else {
                        fragment.binding!!.flagIndicator.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The casts throw ClassCastException if a value of the wrong type reaches an instance built
     * for a Spanned or Boolean mode.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                fragment.updatePercentLabels()
                fragment.updateTempLabels()
            }
            1 -> showSpanned(value as Spanned?)
            2 -> showSpanned(value as Spanned?)
            3 -> applyFlag(value as Boolean?)
            else -> applyFlag(value as Boolean?)
        }
    }
}
