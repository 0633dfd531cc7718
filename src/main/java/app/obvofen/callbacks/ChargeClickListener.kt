/*
 * Routes a click on the charge screen to one action picked by the mode given at construction, so
 * one class can serve many views. Most modes hand off to ChargeFragment, SettingsDialogHelper or
 * HistoryDialog, and the last branch sends a broadcast. Mode 5 builds the notification settings
 * dialog inline, guarded by the static BeginTimeDialog.isShowing flag. Stored preferences set
 * every control before its listener is attached, so these first values do not reach the listeners.
 */
package app.obvofen.callbacks

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.garlanor.obvofen.R
import com.garlanor.obvofen.fragments.ChargeFragment
import app.battery4.PermissionChecker
import app.settings.BeginTimeDialog
import app.settings.ClickActionListener
import app.settings.HistoryDialog
import app.settings.NotifyToggleListener
import app.settings.ResetFlagTask
import app.settings.SettingsDialogHelper
import app.settings.SliderListener
import app.settings.ToggleSwitchListener
import app.ui.WindowUtils
import app.util.AppUtils

/**
 * Modes 0–1 pick the power chart, modes 2–4 pass fixed values to selectAmperageTime, mode 5 opens
 * the notification dialog, mode 8 the history list, and modes 6, 7 and 9–11 show info dialogs.
 * Any other mode broadcasts resetSession with isCharge true.
 */
class ChargeClickListener(private val fragment: ChargeFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> fragment.selectPowerChart(view, false)

            1 -> fragment.selectPowerChart(view, true)
            // Modes 2 to 4 differ only in the Int passed to selectAmperageTime (8, 36 or -1), and
            // ChargeFragment decides what each one means.
            2 -> fragment.selectAmperageTime(
                view,
                8
            )
            3 -> fragment.selectAmperageTime(
                view,
                36
            )
            4 -> fragment.selectAmperageTime(
                view,
                -1
            )
            5 -> {
                val dialog = BeginTimeDialog(fragment.context)
                // isShowing is shared by all BeginTimeDialog instances, so a click made while it
                // is true does nothing at all. Setting it first blocks a quick second tap from
                // opening a second dialog.
                if (!BeginTimeDialog.isShowing) {
                    BeginTimeDialog.isShowing = true
                    // Clears the showing flag again after a short delay
                    val resetTask = ResetFlagTask(dialog, 5)
                    // The delay is set before start() is called, and the value 500 is passed to
                    // ResetFlagTask unchanged.
                    resetTask.setDelay(500)
                    resetTask.start()
                    val context = dialog.context as Context
                    val current = dialog.dialog
                    // A new Dialog is built only when none is stored or when the stored one
                    // belongs to a different Context, compared by identity, so a dialog tied to an
                    // old context is never reused.
                    if (current == null || current.context !== context) {
                        val created = Dialog(context)
                        dialog.dialog = created
                        created.setContentView(2131493036)
                        WindowUtils.setBackgroundColor(created.window, 0)
                        // -1 is MATCH_PARENT for both width and height, so the dialog window fills
                        // the screen.
                        created.window!!.setLayout(-1, -1)
                    }
                    // This cannot be null here, because it was either just created or already
                    // present with a matching context.
                    val shown = dialog.dialog!!
                    shown.show()
                    val dialogContext = dialog.context as Context
                    // Without access, both the stored isNotifyPercentShowed value and the cached
                    // field are set to false. The showPercent read below then sees false, and the
                    // percent switch starts unchecked.
                    val hasAccess = PermissionChecker.hasAccess(dialogContext)
                    val preferences = dialog.settings
                    if (!hasAccess) {
                        val editor = preferences.prefsEditor
                        editor.putBoolean("isNotifyPercentShowed", false)
                        editor.commit()
                        preferences.isNotifyPercentShowed = false
                    }
                    shown.findViewById<View>(2131296730)
                        .setOnClickListener { dialog.dialog!!.dismiss() }
                    val percentText = shown.findViewById<TextView>(2131296483)
                    val percentBar = shown.findViewById<ProgressBar>(2131297228)
                    val percentSeekBar = shown.findViewById<SeekBar>(2131297319)
                    val percent = preferences.chargePercent
                    // The bar is offset by 60, so chargePercent 80 gives progress 20. The text
                    // still shows the raw percent.
                    val progress = percent - 60
                    percentText.text = AppUtils.concatStrings(
                        percent.toString(),
                        (dialog.context as Context).getString(2131952188)
                    )
                    // The progress bar and the seek bar get the same offset value so they start in
                    // step, and SliderListener receives the text view and the bar as well.
                    percentBar.progress = progress
                    percentSeekBar.progress = progress
                    percentSeekBar.setOnSeekBarChangeListener(SliderListener(dialog, percentText, percentBar, 0))
                    val percentSwitch = shown.findViewById<SwitchCompat>(2131297402)
                    val showPercent = preferences.isNotifyPercentShowed
                    percentSwitch.isChecked = showPercent
                    // The three views below are only ever switched to VISIBLE here; this code
                    // never hides them.
                    shown.findViewById<View>(2131296929).visibility = if (showPercent) View.VISIBLE else View.GONE
                    if (percentSwitch.isChecked) {
                        shown.findViewById<View>(2131297098).visibility = View.VISIBLE
                        shown.findViewById<View>(2131297099).visibility = View.VISIBLE
                        shown.findViewById<View>(2131296420).visibility = View.VISIBLE
                    }
                    percentSwitch.setOnCheckedChangeListener(ToggleSwitchListener(dialog, dialogContext, percentSwitch, 0))
                    val scheduleSwitch = shown.findViewById<SwitchCompat>(2131297415)
                    scheduleSwitch.isChecked = preferences.dontDisturbHigh
                    // The schedule rows appear only when both flags are true, and
                    // isNotifyPercentShowed may have just been cleared by the permission check
                    // above.
                    if (preferences.dontDisturbHigh && preferences.isNotifyPercentShowed) {
                        shown.findViewById<View>(2131296696).visibility = View.VISIBLE
                        shown.findViewById<View>(2131296698).visibility = View.VISIBLE
                    }
                    // The last argument tells NotifyToggleListener which switch it serves: 0
                    // schedule, 1 schedule option, 2 alert.
                    scheduleSwitch.setOnCheckedChangeListener(NotifyToggleListener(dialog, dialogContext, 0))
                    val scheduleOptionSwitch = shown.findViewById<SwitchCompat>(2131297417)
                    scheduleOptionSwitch.isChecked = preferences.batteryFull
                    scheduleOptionSwitch.setOnCheckedChangeListener(NotifyToggleListener(dialog, dialogContext, 1))
                    // The last argument tells ClickActionListener which action each of these three
                    // views triggers.
                    shown.findViewById<View>(2131296375).setOnClickListener(ClickActionListener(dialog, dialogContext, 0))
                    shown.findViewById<View>(2131296695).setOnClickListener(ClickActionListener(dialog, dialogContext, 1))
                    shown.findViewById<View>(2131296697).setOnClickListener(ClickActionListener(dialog, dialogContext, 2))
                    // The stored dontDisturbFrom and dontDisturbUntil values go through
                    // AppUtils.formatClockFromMinutes before they are displayed.
                    shown.findViewById<TextView>(2131297115).text =
                        AppUtils.formatClockFromMinutes(dialogContext, preferences.dontDisturbFrom)
                    shown.findViewById<TextView>(2131297117).text =
                        AppUtils.formatClockFromMinutes(dialogContext, preferences.dontDisturbUntil)
                    val alertSwitch = shown.findViewById<SwitchCompat>(2131297435)
                    alertSwitch.isChecked = preferences.notifyChargeVibration
                    alertSwitch.setOnCheckedChangeListener(NotifyToggleListener(dialog, dialogContext, 2))
                }
            }
            // Modes 6 and 7 use the same body text and differ only in the title resource.
            6 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.msg_alert,
                    R.string.msg_message_info
                )
            }

            7 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.msg_user_alert,
                    R.string.msg_message_info
                )
            }

            8 -> HistoryDialog(fragment.context).showDialog()

            9 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.msg_si_alert,
                    R.string.msg_si_body
                )
            }

            10 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.msg_charge_fragment_info,
                    R.string.msg_charge_fragment_info_content
                )
            }

            11 -> {
                SettingsDialogHelper(fragment.context).showErrorDialog(
                    R.string.msg_ocp,
                    R.string.msg_ocp_body
                )
            }

            else -> fragment.context.sendBroadcast(
                Intent()
                    .setAction("com.garlanor.obvofen.ondatabasefunction")
                    .putExtra("action", "resetSession")
                    .putExtra("isCharge", true)
            )
        }
    }
}
