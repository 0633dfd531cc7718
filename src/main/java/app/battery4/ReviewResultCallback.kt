/*
 * Handles the result of the update flow. On any code other than RESULT_OK (-1), it moves the
 * update reminder one day ahead.
 */
package app.battery4

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class ReviewResultCallback(val controller: ActivityController) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(activityResult: ActivityResult) {
        if (activityResult.resultCode != -1) {
            val settings = controller.settings
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day from now.
            val time = System.currentTimeMillis() + 24 * 60 * 60 * 1000L
            val editor = settings.prefsEditor
            editor.putLong("time_notification_update", time)
            // commit writes synchronously. The in-memory field is then updated to match.
            editor.commit()
            settings.timeNotificationUpdate = time
        }
    }
}
