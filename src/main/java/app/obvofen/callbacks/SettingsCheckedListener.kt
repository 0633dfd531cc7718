/*
 * Persists SettingsFragment switch states, with each mode mapping one switch to a preference key
 * and a cached field on fragment.preferences. Modes 0 and 1 require
 * PermissionChecker.hasPermission, and modes 3 and 4 require accessBought. When that requirement
 * fails, the listener shows a dialog and sets the switch back instead of saving. Each saved change
 * is written with a blocking commit() before its cached field is updated, and is then reported
 * through ThemeColors.notifyUserAction.
 */
package app.obvofen.callbacks

import android.widget.CompoundButton
import app.battery4.PermissionChecker
import app.settings.InfoDialog
import app.settings.SettingsDialogHelper
import com.garlanor.obvofen.fragments.SettingsFragment
import theme.ThemeColors

/**
 * Switch listeners of SettingsFragment; the mode selects the stored setting.
 */
class SettingsCheckedListener(val fragment: SettingsFragment, val mode: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
        when (mode) {
            0 -> {
                // Without the permission, the restart dialog is handed SettingsFragmentRunnable
                // mode 4 and the switch is set back. notifyUserAction below still runs in both
                // cases.
                if (!PermissionChecker.hasPermission(fragment.mContext)) {
                    SettingsDialogHelper(fragment.mContext).showRestartDialog(SettingsFragmentRunnable(fragment, 4))
                    buttonView.isChecked = !checked
                } else {
                    val preferences = fragment.preferences
                    val editor = preferences.prefsEditor
                    // Stored under dischargeNotify; the cached field changes only after commit()
                    // returns.
                    editor.putBoolean("dischargeNotify", checked)
                    editor.commit()
                    preferences.dischargeNotify = checked
                }
                ThemeColors.notifyUserAction(fragment.mContext)
            }
            1 -> {
                // Same as mode 0 but for chargeNotify, with SettingsFragmentRunnable mode 3 passed
                // to the dialog.
                if (!PermissionChecker.hasPermission(fragment.mContext)) {
                    SettingsDialogHelper(fragment.mContext).showRestartDialog(SettingsFragmentRunnable(fragment, 3))
                    buttonView.isChecked = !checked
                } else {
                    val preferences = fragment.preferences
                    val editor = preferences.prefsEditor
                    editor.putBoolean("chargeNotify", checked)
                    editor.commit()
                    preferences.chargeNotify = checked
                }
                ThemeColors.notifyUserAction(fragment.mContext)
            }
            2 -> {
                val preferences = fragment.preferences
                val editor = preferences.prefsEditor
                // The stored key is the exact string showedOnLocksceen, which differs from the
                // field name; anything reading this setting back needs this string.
                editor.putBoolean("showedOnLocksceen", checked)
                editor.commit()
                preferences.showedOnLockscreen = checked
                ThemeColors.notifyUserAction(fragment.mContext)
            }
            3 -> {
                val preferences = fragment.preferences
                // Without accessBought, InfoDialog is shown and the switch is set back; unlike
                // modes 0 and 1, notifyUserAction is then skipped.
                if (!preferences.accessBought) {
                    InfoDialog(fragment.mContext).showDialog()
                    buttonView.isChecked = !checked
                } else {
                    val editor = preferences.prefsEditor
                    editor.putBoolean("AMPERAGE_GRAPH_ENABLE", checked)
                    editor.commit()
                    preferences.amperageGraphEnabled = checked
                    ThemeColors.notifyUserAction(fragment.mContext)
                }
            }
            4 -> {
                val preferences = fragment.preferences
                // Same accessBought gate as mode 3, here for the key hand_reset.
                if (!preferences.accessBought) {
                    InfoDialog(fragment.mContext).showDialog()
                    buttonView.isChecked = !checked
                } else {
                    val editor = preferences.prefsEditor
                    editor.putBoolean("hand_reset", checked)
                    editor.commit()
                    preferences.handReset = checked
                    ThemeColors.notifyUserAction(fragment.mContext)
                }
            }
            // Modes 5 and 6 save without any gate, under IS_ALTERNATIVE_BLM and VIBRATION
            // respectively.
            5 -> {
                val preferences = fragment.preferences
                val editor = preferences.prefsEditor
                editor.putBoolean("IS_ALTERNATIVE_BLM", checked)
                editor.commit()
                preferences.isAlternativeBlm = checked
                ThemeColors.notifyUserAction(fragment.mContext)
            }
            6 -> {
                val preferences = fragment.preferences
                val editor = preferences.prefsEditor
                editor.putBoolean("VIBRATION", checked)
                editor.commit()
                preferences.vibration = checked
                ThemeColors.notifyUserAction(fragment.mContext)
            }
            else -> {
                val preferences = fragment.preferences
                val editor = preferences.prefsEditor
                editor.putBoolean("isInfoShow", checked)
                editor.commit()
                preferences.isInfoShown = checked
                ThemeColors.notifyUserAction(fragment.mContext)
            }
        }
    }
}
