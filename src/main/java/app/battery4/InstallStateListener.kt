package app.battery4

import com.google.android.play.core.install.zza
import listeners.StatusListener

class InstallStateListener(val controller: ActivityController) : StatusListener {
    override fun onStateUpdated(state: zza) {
        val activity = controller.activity
        // Status 2 posts mode 1 (update layout), status 11 posts mode 0 (restart button); other
        // statuses change nothing.
        if (state.a == 2) {
            activity.runOnUiThread(UiUpdateTask(controller, 1))

        }
        if (state.a == 11) {
            activity.runOnUiThread(UiUpdateTask(controller, 0))
        }
    }
}
