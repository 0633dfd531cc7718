/*
 * Handles clicks on HealthFragment views, with the constructor's kind fixing one action per
 * listener. Kinds 0 and 1 turn singular mode off and on, kinds 3 to 6 and 11 to 13 pass a count of
 * 24, 16, 8 or 4 to the fragment's temperature or percent selector, and kinds 2, 7 and 8 open an
 * error dialog with a fixed title and message. Kind 9 shows an InfoDialog, and kind 10 shows a
 * progress dialog while a CallbackTask runs on a background executor. Every other kind falls
 * through to selectPercentTime(4).
 */
package app.obvofen.callbacks

import android.app.Dialog
import android.content.Context
import android.view.View
import app.battery2.BatteryDatabase
import app.settings.InfoDialog
import app.settings.ResetFlagTask
import app.settings.SettingsDialog
import app.settings.SettingsDialogHelper
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.garlanor.obvofen.R
import com.garlanor.obvofen.fragments.HealthFragment
import app.background.BackgroundExecutor as BackgroundRunner
import tasks.CallbackTask
import theme.ThemeColors
import app.ui.WindowUtils

class HealthClickListener(
    private val fragment: HealthFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.setSingularMode(false)
            }
            1 -> {
                fragment.setSingularMode(true)
            }
            2 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.battery_power_discharge,
                    R.string.battery_characteristics_full_capacity_error
                )
            }
            3 -> {
                fragment.selectTempTime(24)
            }
            4 -> {
                fragment.selectTempTime(16)
            }
            5 -> {
                fragment.selectTempTime(8)
            }
            6 -> {
                fragment.selectTempTime(4)
            }
            7 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.battery_characteristics_cycle_count_error_title,
                    R.string.battery_characteristics_cycle_count_error
                )
            }
            8 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.battery_history,
                    R.string.high_temp_times_detail_message
                )
            }
            9 -> {
                InfoDialog(fragment.context).showDialog()
            }
            10 -> {
                val db = BatteryDatabase.getInstance(fragment.context)
                // A new SettingsDialog wrapper is built on every click, but isShowing is read on
                // the class, so it is shared by all wrappers, and a click while it is true does
                // nothing.
                val reloadDialog = SettingsDialog(db, fragment.context)
                // Skip when a run is already in progress
                if (!SettingsDialog.isShowing) {
                    SettingsDialog.isShowing = true
                    // ResetFlagTask gets the wrapper, a count of 20 and a delay of 500, and is
                    // started before the dialog is shown.
                    val task = ResetFlagTask(reloadDialog, 20)
                    task.setDelay(500)
                    task.start()
                    val dialogContext = reloadDialog.context
                    val existing = reloadDialog.dialog
                    // The stored Dialog is reused only when it exists and was created with the
                    // same context; otherwise a new one is built, and its progress indicator takes
                    // the theme's accent and track colors.
                    if (existing == null || existing.context != dialogContext) {
                        val dialog = Dialog(dialogContext as Context)
                        reloadDialog.dialog = dialog
                        dialog.setContentView(2131493054)
                        WindowUtils.setBackgroundColor(dialog.window, 0)
                        dialog.window!!.setLayout(-1, -1)
                        val indicator = dialog.findViewById<CircularProgressIndicator>(2131297226)
                        indicator.setIndicatorColor(ThemeColors.accentColor)
                        indicator.trackColor = ThemeColors.trackColor
                    }
                    // The !! cannot fail here, because the branch above assigns a dialog whenever
                    // one was missing.
                    reloadDialog.dialog!!.show()
                    val ownerContext = reloadDialog.context as Context
                    // The listener reads the dialog through ?., so if the wrapper's dialog is null
                    // by the time of the click, nothing is dismissed and nothing throws.
                    reloadDialog.dialog!!.findViewById<View>(2131296740)
                        .setOnClickListener { reloadDialog.dialog?.dismiss() }
                    // The background task gets the wrapper and the context read just above; this
                    // method never clears isShowing itself.
                    BackgroundRunner.execute(CallbackTask(26, reloadDialog, ownerContext))
                }
            }
            11 -> {
                fragment.selectPercentTime(24)
            }
            12 -> {
                fragment.selectPercentTime(16)
            }
            13 -> {
                fragment.selectPercentTime(8)
            }
            else -> {
                fragment.selectPercentTime(4)
            }
        }
    }
}
