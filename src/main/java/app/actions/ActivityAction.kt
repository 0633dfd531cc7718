package app.actions

import com.garlanor.obvofen.inapp2.PremiumActivity

/** Close action of the premium screen (kind 8): leaves the screen. */
class ActivityAction(private val activity: PremiumActivity, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
