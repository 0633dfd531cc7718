/*
 * A Runnable that updates the update UI on the main thread for InstallStateListener. Mode 0 means
 * the download has finished: it wires the restart button to completeUpdate, shows it, and sets the
 * success text. Any other mode shows the update layout. Both branches post true to the shared
 * loadingState.
 */
package app.battery4

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garlanor.obvofen.R

class UiUpdateTask(val controller: ActivityController, val mode: Int) : java.lang.Runnable {
    override fun run() {
        val activity = controller.activity
        // Only 0 counts as finished. Every other value, including the 1 that InstallStateListener
        // sends, takes the in-progress branch.
        when (mode) {
            0 -> {
                // 更新完成，显示重启按钮
                activity.findViewById<TextView>(R.id.btnReStart)
                    .setOnClickListener { controller.updateManager?.completeUpdate() }
                activity.findViewById<TextView>(R.id.btnReStart).setVisibility(View.VISIBLE);
                activity.findViewById<TextView>(R.id.text_download_text)
                    .setText(activity.getText(R.string.string_download_success))
                // postValue delivers the value asynchronously on the main thread, so observers see
                // it after this run completes.
                ActivityController.loadingState?.postValue(true)

            }

            else -> {
                // 更新中，显示更新布局
                activity.findViewById<LinearLayout>(R.id.layout_update)
                    .setVisibility(View.VISIBLE)
                ActivityController.loadingState?.postValue(true)

            }
        }
    }
}
