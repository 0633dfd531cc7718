/*
 * Runs once the layout has a width and sizes a RelativeLayout on the charge screen. If the layout
 * is wider than 300 dp, applyFixedLayout gets 300 dp converted to pixels; otherwise
 * applyFlexLayout gets the params and the current width. Mode 0 always does this, while other
 * modes do it only when testView's height changes.
 */
package app.obvofen.callbacks

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.garlanor.obvofen.fragments.ChargeFragment
import app.util.AppUtils

class ChargeLayoutRunnable(
    private val fragment: ChargeFragment,
    private val layout: RelativeLayout,
    private val params: ViewGroup.LayoutParams?,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                if (layout.width > AppUtils.dpToPx(
                        fragment.context, 300
                    )
                ) {
                    fragment.applyFixedLayout(
                        layout,
                        (AppUtils.dpToPx(fragment.context, 300))
                    )
                } else fragment.applyFlexLayout(params!!, layout, layout.width)
            }

            else -> {
                if (fragment.binding != null) {
                    val height = fragment.binding!!.testView.height
                    // A height of zero means the view is not measured yet. Storing the new height
                    // in oneDb first means a later run that sees the same height skips the
                    // relayout.
                    if (height != fragment.preferences.oneDb && height != 0) {
                        fragment.preferences.oneDb = height
                        if (layout.width > AppUtils.dpToPx(
                                fragment.context,
                                300
                            )
                        ) {
                            fragment.applyFixedLayout(
                                layout, (AppUtils.dpToPx(
                                    fragment.context, 300
                                ))
                            )
                        } else fragment.applyFlexLayout(params!!, layout, layout.width)
                    }
                }
            }
        }
    }
}
