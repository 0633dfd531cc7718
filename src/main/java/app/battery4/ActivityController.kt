/*
 * Connects a MainActivity to a flexible in-app update from Google Play. The controller owns two
 * pieces. The first is the launcher for the update flow, whose result goes to
 * ReviewResultCallback. The second is an InstallStateListener that turns download progress into
 * UiUpdateTask runs. The companion loadingState is shared by every controller and every task.
 * updateManager has to be assigned from outside before onUpdateInfo can start anything.
 */
package app.battery4

import androidx.lifecycle.MutableLiveData
import com.garlanor.obvofen.MainActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

class ActivityController(val activity: MainActivity) {

    companion object {
        /**
         * A single LiveData held by the companion, so it is shared by every controller instance
         * and by UiUpdateTask.
         */
        var loadingState: MutableLiveData<Boolean>?

        init {
            loadingState = MutableLiveData<Boolean>()
        }
    }

    val settings: AppSettings = AppSettings.getInstance(activity)

    var updateManager: AppUpdateManager? = null
    var listenerRegistered = false

    init {

        // Each new controller resets the shared flag to false. setValue has to run on the main
        // thread.
        loadingState?.setValue(false);

    }

    /**
     * This registration runs in a property initializer during construction. AndroidX requires
     * registration before the activity is STARTED, so the controller must be built early.
     */
    val resultLauncher: ActivityResultLauncher<IntentSenderRequest> =
        activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), ReviewResultCallback(this))

    val installListener: InstallStateListener = InstallStateListener(this)

    /**
     * The update-info answer: a flexible update that is available starts its flow, whose result
     * goes to resultLauncher; installListener then follows the download.
     */
    fun onUpdateInfo(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
        ) {
            // If updateManager is still null, the safe call skips the flow and nothing happens.
            updateManager?.startUpdateFlowForResult(
                info, resultLauncher, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
            )
        }
    }
}
