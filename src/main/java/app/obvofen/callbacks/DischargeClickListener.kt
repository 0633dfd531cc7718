/*
 * Handles taps on the discharge screen, with the action fixed per instance by caseIndex. Index 0
 * builds and fills the DischargeAlarmDialog from its stored settings before wiring listeners to
 * each control; index 1 opens a sort dialog when usage access is allowed and otherwise a prompt
 * whose confirm action runs DischargeDeferredAction case 1. Indices 2 to 9 each show a dialog
 * through showError with a fixed pair of resource ids, and any other index sends a session-reset
 * broadcast. Cases 0 and 1 check a static flag on the dialog class and start a ResetFlagTask
 * before showing anything.
 */
package app.obvofen.callbacks

import android.app.AppOpsManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Process
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.garlanor.obvofen.fragments.DischargeFragment
import actions.ClickAction as DismissAction
import app.settings.EndTimeDialog as DischargeAlarmDialog
import app.settings.SortDialog as DischargeSortDialog
import app.settings.SettingsDialogHelper as PermissionSettingsPromptDialog
import app.settings.ResetFlagTask
import app.settings.SliderListener
import app.settings.SwitchListener
import app.settings.TimeClickListener
import app.settings.ToggleSwitchListener
import app.ui.WindowUtils
import app.util.AppUtils

/**
 * caseIndex is only read in onClick; any value outside 0 to 9 takes the broadcast branch.
 */
class DischargeClickListener(val fragment: DischargeFragment, val caseIndex: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (caseIndex) {
            0 -> {
                val context = fragment.context
                // The dialog object is created on every tap, even when the flag below stops it
                // from being shown.
                val alarmDialog = DischargeAlarmDialog(context)
                // Guard against opening the dialog twice in quick succession
                if (!DischargeAlarmDialog.isShowing) {
                    // The flag belongs to the class, not to this instance, so any
                    // DischargeAlarmDialog marked showing blocks this one as well.
                    DischargeAlarmDialog.isShowing = true
                    // Started before the dialog is built, with a delay of 500; case 1 repeats this
                    // pattern with index 24 for its prompt.
                    val resetTask = ResetFlagTask(alarmDialog, 6)
                    resetTask.setDelay(500)
                    resetTask.start()
                    val dialogContext = alarmDialog.context as Context
                    val existing = alarmDialog.dialog
                    // An existing dialog is reused only if it was built with this same context
                    // instance; otherwise a new one is created whose window fills the screen,
                    // since -1 is MATCH_PARENT for both sizes.
                    if (existing == null || existing.context !== dialogContext) {
                        alarmDialog.dialog = Dialog(dialogContext)
                        alarmDialog.dialog.setContentView(2131493038)
                        WindowUtils.setBackgroundColor(alarmDialog.dialog.window, 0)
                        alarmDialog.dialog.window.setLayout(-1, -1)
                    }
                    alarmDialog.dialog.show()
                    val listenerContext = alarmDialog.context as Context
                    // This view does nothing but dismiss the dialog.
                    alarmDialog.dialog.findViewById<View>(2131296730).setOnClickListener { alarmDialog.dialog.dismiss() }
                    val percentText = alarmDialog.dialog.findViewById<TextView>(2131296937)
                    val percentBar = alarmDialog.dialog.findViewById<ProgressBar>(2131297229)
                    val percentSeekBar = alarmDialog.dialog.findViewById<SeekBar>(2131297320)
                    val settings = alarmDialog.settings
                    val percent = settings.lowPercent
                    // The label joins the stored percent with a string resource, and the bar and
                    // seek bar start from the same stored value.
                    percentText.text = AppUtils.concatStrings(percent.toString(), (alarmDialog.context as Context).getString(2131952188))
                    percentBar.progress = percent
                    percentSeekBar.progress = percent
                    percentBar.progress = settings.lowPercent
                    // SliderListener receives the text and bar so dragging can update both.
                    percentSeekBar.setOnSeekBarChangeListener(SliderListener(alarmDialog, percentText, percentBar, 1))
                    val alarmSwitch = alarmDialog.dialog.findViewById<SwitchCompat>(2131297423)
                    val alarmEnabled = settings.lowAlarmEnabled
                    alarmSwitch.isChecked = alarmEnabled
                    // One view follows the switch both ways, while the three below are only ever
                    // made visible here, never hidden, so with the alarm off they keep the
                    // visibility set in the layout.
                    alarmDialog.dialog.findViewById<View>(2131296929).visibility = if (alarmEnabled) View.VISIBLE else View.GONE
                    if (alarmSwitch.isChecked) {
                        alarmDialog.dialog.findViewById<View>(2131297098).visibility = View.VISIBLE
                        alarmDialog.dialog.findViewById<View>(2131297099).visibility = View.VISIBLE
                        alarmDialog.dialog.findViewById<View>(2131296420).visibility = View.VISIBLE
                    }
                    alarmSwitch.setOnCheckedChangeListener(ToggleSwitchListener(alarmDialog, listenerContext, alarmSwitch, 1))
                    val scheduleSwitch = alarmDialog.dialog.findViewById<SwitchCompat>(2131297415)
                    scheduleSwitch.isChecked = settings.dontDisturbHigh
                    // The two schedule views appear only when both dontDisturbHigh and the alarm
                    // are on.
                    if (settings.dontDisturbHigh && settings.lowAlarmEnabled) {
                        alarmDialog.dialog.findViewById<View>(2131296696).visibility = View.VISIBLE
                        alarmDialog.dialog.findViewById<View>(2131296698).visibility = View.VISIBLE
                    }
                    // SwitchListener indices 0 and 1 tell the schedule and vibration switches
                    // apart.
                    scheduleSwitch.setOnCheckedChangeListener(SwitchListener(alarmDialog, listenerContext, 0))
                    // Three views share TimeClickListener and are told apart by indices 0, 1 and
                    // 2.
                    alarmDialog.dialog.findViewById<View>(2131296375).setOnClickListener(TimeClickListener(alarmDialog, listenerContext, 0))
                    alarmDialog.dialog.findViewById<View>(2131296695).setOnClickListener(TimeClickListener(alarmDialog, listenerContext, 1))
                    alarmDialog.dialog.findViewById<View>(2131296697).setOnClickListener(TimeClickListener(alarmDialog, listenerContext, 2))
                    // The stored start and end values are turned into clock text by
                    // formatClockFromMinutes with the dialog's context.
                    alarmDialog.dialog.findViewById<TextView>(2131297115).text = AppUtils.formatClockFromMinutes(listenerContext, settings.dontDisturbFrom)
                    alarmDialog.dialog.findViewById<TextView>(2131297117).text = AppUtils.formatClockFromMinutes(listenerContext, settings.dontDisturbUntil)
                    val vibrationSwitch = alarmDialog.dialog.findViewById<SwitchCompat>(2131297435)
                    vibrationSwitch.isChecked = settings.notifyDischargeVibration
                    vibrationSwitch.setOnCheckedChangeListener(SwitchListener(alarmDialog, listenerContext, 1))
                }
            }
            1 -> {
                val context = fragment.context
                // Sorting needs usage access; otherwise prompt the user to grant it
                if ((context.getSystemService("appops") as AppOpsManager)
                        .checkOpNoThrow("android:get_usage_stats", Process.myUid(), context.packageName) == 0
                ) {
                    DischargeSortDialog(fragment.viewModel.repository, fragment.context).showDialog(-1)
                } else {
                    val promptDialog = PermissionSettingsPromptDialog(fragment.context)
                    // Runs on confirm and opens the system usage-access settings screen.
                    val enableAction = DischargeDeferredAction(this.fragment, 1)
                    // Static flag shared with every PermissionSettingsPromptDialog, set before the
                    // prompt is built.
                    if (!PermissionSettingsPromptDialog.updateDialogShown) {
                        PermissionSettingsPromptDialog.updateDialogShown = true
                        val resetTask = ResetFlagTask(promptDialog, 24)
                        resetTask.setDelay(500)
                        resetTask.start()
                        // Receives three resource ids plus two actions, the usage-access opener
                        // and DismissAction(3); the dialog is shown separately on the next line.
                        promptDialog.showConfirmDialog(2131952363, 2131952362, 2131951895, enableAction, DismissAction(3))
                        promptDialog.dialog.show()
                    }
                }
            }
            2 -> {
                val context = fragment.context
                // Cases 2 to 9 differ only in the two resource ids; each tap builds a new helper,
                // and no static flag is checked.
                PermissionSettingsPromptDialog(context).showError(2131951807, 2131952381)
            }
            3 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131952128, 2131952381)
            }
            4 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131951667, 2131952381)
            }
            5 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131951800, 2131951798)
            }
            6 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131951689, 2131952367)
            }
            7 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131951883, 2131952351)
            }
            8 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131951939, 2131951926)
            }
            9 -> {
                val context = fragment.context
                PermissionSettingsPromptDialog(context).showError(2131952177, 2131952176)
            }
            else -> {
                val context = fragment.context
                // Sent as an implicit broadcast with extras action=resetSession and
                // isCharge=false; nothing here waits for or checks a result.
                context.sendBroadcast(Intent().setAction("com.garlanor.obvofen.ondatabasefunction").putExtra("action", "resetSession").putExtra("isCharge", false))
            }
        }
    }
}
