/*
 * Relays Play install-state updates to the activity's UI thread. DOWNLOADING posts a UiUpdateTask
 * in mode 1 and DOWNLOADED posts one in mode 0. Any other status is ignored.
 */
package app.battery4

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.InstallStateUpdatedListener

class InstallStateListener(val controller: ActivityController) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        val activity = controller.activity
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            // The work goes through runOnUiThread because UiUpdateTask touches views, which only
            // the main thread may do.
            activity.runOnUiThread(UiUpdateTask(controller, 1))

        }
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            activity.runOnUiThread(UiUpdateTask(controller, 0))
        }
    }
}
