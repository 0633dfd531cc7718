/*
 * Writes one info-level log line under the tag "Screen", naming the screen and the activity's
 * class.
 */
package support

import android.app.Activity
import android.util.Log

/** Screen-view log. */
object TextFormatter {
    @JvmStatic
    fun trackScreen(activity: Activity, screenName: String) {
        Log.i("Screen", screenName + " " + activity.javaClass.simpleName)
    }
}
