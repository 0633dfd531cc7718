package app.billing

import android.content.Context
import app.keys.ExemptionChecker

class AccessStore : PrefsStore {
    constructor(context: Context) : super(context, ExemptionChecker.resolveKey("gnittes"))

    constructor(context: Context, prefsName: String) : super(context, prefsName)

    // Within five minutes of the last check access counts as granted; after that the stored flag decides.
    fun isAccessStale(): Boolean {
        val last = get(0L, "time_check") as Number
        val checkInterval = 300_000L
        if (last.toLong() + checkInterval < System.currentTimeMillis()) {
            return get(false, ExemptionChecker.resolveKey("thguoBsseccAsi")) as Boolean
        }
        return true
    }

    fun hasAccess(): Boolean {
        return get(false, ExemptionChecker.resolveKey("thguoBsseccAsi")) as Boolean
    }

    /** Records the purchase state that [hasAccess] confirms; AppSettings.setAccessBought keeps the two in step. */
    fun setAccess(bought: Boolean) {
        put(bought, ExemptionChecker.resolveKey("thguoBsseccAsi"))
    }
}
