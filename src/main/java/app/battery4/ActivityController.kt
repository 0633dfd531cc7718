package app.battery4

import androidx.lifecycle.G_2
import com.garlanor.obvofen.MainActivity
import contracts.ResultContract
import result.ActivityResultLauncher
import review.ReviewClient

class ActivityController(val activity: MainActivity) {

    companion object {
        /**
         * Created once when the class loads, so every controller shares one instance.
         */
        var loadingState: G_2?

        init {
            loadingState = G_2()
        }
    }

    val settings: AppSettings = AppSettings.getInstance(activity)

    var reviewManager: ReviewClient? = null
    var isReviewPending = false

    init {

        // Each new controller resets the shared state to false before any update work.
        loadingState?.h(false);

    }

    /**
     * registerForActivityResult must run before the activity starts, so this controller has to be
     * built early.
     */
    val resultLauncher: ActivityResultLauncher =
        activity.registerForActivityResult(ResultContract(), ReviewResultCallback(this))

    val installListener: InstallStateListener = InstallStateListener(this)
}
