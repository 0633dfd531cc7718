/*
 * Deferred work on DischargeFragment chosen by caseIndex: 0 scrolls back to the position saved in
 * the view model, and any other value opens the usage-access settings screen.
 */
package app.obvofen.callbacks

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.garlanor.obvofen.fragments.DischargeFragment

class DischargeDeferredAction(val fragment: DischargeFragment, val caseIndex: Int) : Runnable {
    override fun run() {
        when (caseIndex) {
            0 -> {
                // If the binding or its scrollView is null, nothing happens.
                fragment.binding?.scrollView?.scrollTo(
                    0,
                    fragment.viewModel.scrollPosition,
                )
            }

            else -> {
                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException.
                val context = fragment.context
                (context as Activity).startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }
        }
    }
}
