/*
 * Turns a tap on a settings row into one action, picked by an integer code fixed when the listener
 * is built. The action can open a themed full-screen dialog, start a system or external activity,
 * or send a broadcast. Most dialog branches run the same steps. They test and set a static flag on
 * the dialog class, start a ResetFlagTask or FlagResetTask after setDelay(500), and build a Dialog
 * only when none exists or its context differs. Then they show it and attach listeners whose small
 * integer ids tell the listener classes which control was tapped. State shared between taps lives
 * in those static flags, in AppSettings and in the fragment's clickCounter.
 */
package app.obvofen.callbacks

import android.app.Activity
import android.app.Dialog
import android.app.LocaleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.garlanor.obvofen.R
import com.garlanor.obvofen.fragments.SettingsFragment
import com.garlanor.obvofen.inapp2.PremiumActivity

import app.settings.ActionClickListener
import app.settings.ThemeClickListener
import app.settings.ClearDataClickListener
import app.settings.ColorPickClickListener
import app.settings.ColorSelectDialog
import app.settings.ContextButtonListener
import app.settings.DialogActionClickListener
import app.settings.DialogHolder
import app.settings.DialogShowListener
import app.settings.DialogVisibilityObserver
import app.settings.DismissButtonListener
import app.settings.DismissDispatcher
import app.settings.ExclusiveSwitchListener
import app.settings.FlagResetTask
import app.settings.DismissClickListener4
import app.settings.IconPickerClickListener
import app.settings.IconPickerDialog
import app.settings.InfoDialog
import app.settings.IntervalClickListener
import app.settings.LanguageClickListener
import app.settings.MainActionClickListener
import app.settings.ModeButtonListener
import app.settings.ModeClickListener
import app.settings.NotificationDialog
import app.settings.NotificationSettingHolder
import app.settings.OptionClickListener
import app.settings.DismissClickListener3
import app.settings.PurchaseDialog
import app.settings.ResetFlagTask
import app.settings.SettingsDialogHelper
import app.settings.SliderListener
import app.settings.StabilityDialog
import app.settings.StabilizeClickListener
import app.settings.SwitchCheckListener
import app.settings.TemperatureDialog
import app.settings.ThemeDialog
import app.settings.ToggleCheckedListener
import app.settings.ToggleClickListener
import app.settings.ToggleSwitchListener
import app.settings.AppRaterDialog
import app.settings.BatteryOptionsDialog

import app.battery4.AppSettings
import app.battery4.LanguagePrefs
import app.battery4.PermissionChecker
import app.util.AppUtils
import app.billing.PurchaseManager
import app.device.DeviceInfoProvider
import ads.mediation.BannerAdManager
import cache.ActivityHelper
import app.ui.WindowUtils
import app.graphics.DrawableLoader
import theme.ThemeColors
import app.connection.BillingResultListener

import java.util.Locale

/**
 * One instance is set on each clickable settings row. The constructor fixes the branch through
 * action, and fragment supplies the context, the preferences, the view lifecycle owner and the tap
 * counter that the branches read.
 */
class SettingsClickListener : View.OnClickListener {

    /**
     * Codes 0 to 25 each have their own branch in onClick. Any other value, negative ones
     * included, runs the else branch, which opens the options dialog.
     */
    val action: Int
    /**
     * Every branch reads fragment.context at tap time, not at construction, so it uses whatever
     * context the fragment holds when the row is tapped.
     */
    val fragment: SettingsFragment

    /**
     * Neither value is checked here, so an unknown action is not rejected; it reaches the else
     * branch of onClick.
     */
    constructor(fragment: SettingsFragment, action: Int) {
        this.fragment = fragment
        this.action = action
    }

    /**
     * The tapped view is ignored, and only action decides what happens. A branch that finds its
     * dialog's static flag already set returns without doing anything, so quick repeated taps open
     * a dialog at most once while the flag stays set.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> showSwitchSettings()
            1 -> showIntervalDialog()
            2 -> showOptionsDialog()
            3 -> showTemperatureOffsetDialog()
            4 -> openNotificationSettings()
            5 -> showInfoDialog()
            6 -> openPremium()
            7 -> showPurchaseDialog()
            8 -> showStartupDialog()
            9 -> showAboutDialog()
            10 -> openPowerUsage()
            11 -> openPrivacyPolicy()
            12 -> openStoreListing()
            // Despite its name, this branch counts taps on the fragment and opens the hidden
            // settings dialog only from the fifth tap on.
            13 -> showThemeSelectorLegacy()
            14 -> sendFeedbackEmail()
            // Like the else branch, this builds the dialog_options layout afresh on each opening
            // and binds it through bindOptions. Unlike that branch, it registers a
            // DismissDispatcher with 1, does not set the window background or size, and does not
            // observe accessView.
            15 -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                // The flag is set before the task starts, so a second tap that arrives while it is
                // still true finds it set and is ignored.
                if (!SettingsDialogHelper.editDialogShown) {
                    SettingsDialogHelper.editDialogShown = true
                    val task = ResetFlagTask(dialog, 9)
                    task.setDelay(500)
                    task.start()
                    // The cast throws if the helper's context is null or not a Context, so every
                    // step below can rely on ctx being present.
                    val ctx = dialog.context as Context
                    // The theme is applied to the dialog's context before the dialog is built and
                    // its selection updated.
                    SettingsDialogHelper.applyThemeForMode(ctx, AppSettings.getInstance(ctx).theme)
                    // The dialog is replaced on every opening, so the theme applied just above
                    // always reaches the new window.
                    dialog.dialog = Dialog(ctx)
                    dialog.dialog.setContentView(R.layout.dialog_options)
                    dialog.updateThemeSelection()
                    bindOptions(dialog)
                    dialog.dialog.setOnDismissListener(DismissDispatcher(dialog, 1))
                    dialog.dialog.show()
                }
            }
            16 -> showPreferencesDialog()
            17 -> {
                val settings = fragment.preferences
                // Without accessBought only InfoDialog is shown. With it, a broadcast with this
                // action string and no extras is sent, and any receiver registered for that action
                // handles the file choice.
                if (!settings.accessBought) {
                    val context = fragment.context
                    InfoDialog(context).showDialog()
                } else {
                    val context = fragment.context
                    context.sendBroadcast(Intent().setAction("com.garlanor.obvofen.opendialogbackupfilepicker"))
                }
            }
            18 -> {
                val settings = fragment.preferences
                // This mirrors code 17 but sends the destination action, so the same access rule
                // gates both ends of the backup.
                if (!settings.accessBought) {
                    val context = fragment.context
                    InfoDialog(context).showDialog()
                } else {
                    val context = fragment.context
                    context.sendBroadcast(Intent().setAction("com.garlanor.obvofen.opendialogbackupfiledestination"))
                }
            }
            19 -> {
                val context = fragment.context
                // The StabilityDialog is built before the access check, so it exists even when
                // only InfoDialog is shown; its settings object supplies both accessBought and the
                // stored period.
                val dialog = StabilityDialog(context)
                val settings = dialog.settings
                if (!settings.accessBought) {
                    InfoDialog(dialog.context).showDialog()
                } else if (!StabilityDialog.dialogShown) {
                    StabilityDialog.dialogShown = true
                    val task = ResetFlagTask(dialog, 3)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_stabilization)
                        val period = settings.periodAutostab
                        // Each stored period highlights its button and sets selectedMode to that
                        // button's index (the listeners' order below); any other period is 7 days,
                        // button_aging_3_4.
                        if (period == 1) {
                            dialog.selectedMode = 0
                            dialog.dialog.findViewById<View>(R.id.button_aging_1).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_left))
                        } else if (period == -1) {
                            dialog.selectedMode = 4
                            dialog.dialog.findViewById<View>(R.id.button_aging_not).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_right))
                        } else if (period == 3) {
                            dialog.selectedMode = 1
                            dialog.dialog.findViewById<View>(R.id.button_aging_2).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_mid))
                        } else if (period == 14) {
                            dialog.selectedMode = 3
                            dialog.dialog.findViewById<View>(R.id.button_aging_5_k).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_mid))
                        } else {
                            dialog.selectedMode = 2
                            dialog.dialog.findViewById<View>(R.id.button_aging_3_4).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_mid))
                        }
                        // Colour 0 is a fully transparent ARGB value, so only the layout's own
                        // background shows. The -1 values in setLayout are MATCH_PARENT for width
                        // and height, which gives a full-screen window.
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                        // Closing without a tap leaves the stored period as it is.
                        dialog.lastMode = dialog.selectedMode
                        // The stability date is saved only when yearOfStab is 0, so opening the
                        // dialog again never moves a date already stored.
                        if (settings.yearOfStab == 0) {
                            StabilityDialog.saveStabilityDate(settings)
                        }
                    }
                    // The dialog is shown before the buttons are looked up. Their listeners are
                    // attached on every opening, even when the Dialog itself is reused, and each
                    // new listener replaces the previous one.
                    dialog.dialog.show()
                    // The array order matches the selectedMode values set above: index 0 for
                    // button_aging_1 through index 4 for button_aging_not. The !! on each use
                    // throws if the layout lacks one of these ids.
                    val modeButtons = arrayOf<Button?>(
                        dialog.dialog.findViewById<Button>(R.id.button_aging_1),
                        dialog.dialog.findViewById<Button>(R.id.button_aging_2),
                        dialog.dialog.findViewById<Button>(R.id.button_aging_3_4),
                        dialog.dialog.findViewById<Button>(R.id.button_aging_5_k),
                        dialog.dialog.findViewById<Button>(R.id.button_aging_not)
                    )
                    val dialogContext = dialog.context
                    // The end buttons, index 0 and index 4, get ModeClickListener with ids 0 and
                    // 1. The loop gives the three middle buttons, indices 1 to 3,
                    // ModeButtonListener with their own index.
                    modeButtons[0]!!.setOnClickListener(ModeClickListener(dialog, dialogContext, modeButtons, 0))
                    var i = 1
                    while (i < 4) {
                        modeButtons[i]!!.setOnClickListener(ModeButtonListener(dialog, dialogContext, modeButtons, i))
                        i++
                    }
                    modeButtons[4]!!.setOnClickListener(ModeClickListener(dialog, dialogContext, modeButtons, 1))
                    dialog.dialog.findViewById<View>(R.id.dialog_aging_status_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                    // The dismiss listener is registered with 0. The dismiss button below only
                    // calls dismiss(), so it reaches this same listener.
                    dialog.dialog.setOnDismissListener(DismissDispatcher(dialog, 0))
                }
            }
            20 -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                // The access check reads AppSettings for the fragment's context directly rather
                // than a settings field on the helper.
                if (!AppSettings.getInstance(context).accessBought) {
                    InfoDialog(dialog.context).showDialog()
                } else if (!SettingsDialogHelper.backupDialogShown) {
                    SettingsDialogHelper.backupDialogShown = true
                    val task = ResetFlagTask(dialog, 19)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_stabilize_data)
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                    }
                    dialog.dialog.show()
                    val dialogContext = dialog.context
                    // StabilizeClickListener receives 0 for stabilize_dialog_cash and 1 for
                    // stabilize_dialog_stat. Both are reattached on every opening, while the
                    // layout is kept as long as the context is unchanged.
                    dialog.dialog.findViewById<View>(R.id.stabilize_dialog_cash).setOnClickListener(StabilizeClickListener(dialog, dialogContext, 0))
                    dialog.dialog.findViewById<View>(R.id.stabilize_dialog_stat).setOnClickListener(StabilizeClickListener(dialog, dialogContext, 1))
                    dialog.dialog.findViewById<View>(R.id.stabilize_dialog_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                }
            }
            21 -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                // As in code 20, only InfoDialog appears without access, and in that case the
                // restoreDialogShown flag is never touched.
                if (!AppSettings.getInstance(context).accessBought) {
                    InfoDialog(dialog.context).showDialog()
                } else if (!SettingsDialogHelper.restoreDialogShown) {
                    SettingsDialogHelper.restoreDialogShown = true
                    val task = ResetFlagTask(dialog, 14)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_clear_data)
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                    }
                    dialog.dialog.show()
                    val dialogContext = dialog.context
                    // 0 clears the selected content and 1 is the "all" button. The no button
                    // only dismisses.
                    dialog.dialog.findViewById<View>(R.id.clear_content_button_yes).setOnClickListener(ClearDataClickListener(dialog, dialogContext, 0))
                    dialog.dialog.findViewById<View>(R.id.clear_content_button_all).setOnClickListener(ClearDataClickListener(dialog, dialogContext, 1))
                    dialog.dialog.findViewById<View>(R.id.clear_content_button_no).setOnClickListener { dialog.dialog.dismiss() }
                }
            }
            22 -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                if (!SettingsDialogHelper.unitDialogShown) {
                    SettingsDialogHelper.unitDialogShown = true
                    // FlagResetTask is given only a number and no dialog, unlike the ResetFlagTask
                    // used by most other branches.
                    val task = FlagResetTask(0)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_temperature_units)
                        // Unit 0 highlights Celsius in the middle, 1 Fahrenheit on the right, and
                        // any other value Kelvin on the left. The listener ids below are button
                        // positions: Kelvin 0, Celsius 1 and Fahrenheit 2.
                        if (AppSettings.getInstance(ctx).temperature == 0) {
                            dialog.dialog.findViewById<View>(R.id.unit_celcius).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_mid))
                        } else if (AppSettings.getInstance(ctx).temperature == 1) {
                            dialog.dialog.findViewById<View>(R.id.unit_fahrenheit).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_right))
                        } else {
                            dialog.dialog.findViewById<View>(R.id.unit_kelvin).setBackground(DrawableLoader.load(ctx, R.drawable.system_button_left))
                        }
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                    }
                    // The highlight above is set only when the Dialog is built, so a reused Dialog
                    // keeps the highlight it had.
                    dialog.dialog.show()
                    val dialogContext = dialog.context
                    // The three unit buttons reuse ColorPickClickListener, with the position ids
                    // described above.
                    dialog.dialog.findViewById<View>(R.id.unit_kelvin).setOnClickListener(ColorPickClickListener(dialog, dialogContext, 0))
                    dialog.dialog.findViewById<View>(R.id.unit_celcius).setOnClickListener(ColorPickClickListener(dialog, dialogContext, 1))
                    dialog.dialog.findViewById<View>(R.id.unit_fahrenheit).setOnClickListener(ColorPickClickListener(dialog, dialogContext, 2))
                    dialog.dialog.findViewById<View>(R.id.unit_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                }
            }
            23 -> {
                val context = fragment.context
                val dialog = ColorSelectDialog(context)
                // The view lifecycle owner is read before the flag check and is used only for the
                // accessView observer further down.
                val lifecycleOwner = fragment.getViewLifecycleOwner()
                if (!ColorSelectDialog.isShowing) {
                    ColorSelectDialog.isShowing = true
                    val task = ResetFlagTask(dialog, 16)
                    task.setDelay(500)
                    task.start()
                    val settings = dialog.settings
                    // The interstitial ad is shown only when neither accessBought nor
                    // removeAdsActive is set and an ad object exists. It is shown before the
                    // dialog is built, and the cast throws if the dialog's context is not an
                    // Activity.
                    if (!settings.accessBought && !settings.removeAdsActive) {
                        val interstitialAd = BannerAdManager.interstitialAd
                        if (interstitialAd != null) {
                            interstitialAd.show(dialog.context as Activity)
                        }
                    }
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_app_theme)
                        // Stored values 0 to 18 each select one button in this chain, and any
                        // other value selects teal. For example, savedColor 10 marks
                        // color_chooser_counter with the active background.
                        val savedColor = settings.color
                        val themeButton: View
                        if (savedColor == 0) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_blue)
                        } else if (savedColor == 1) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_blue_gray)
                        } else if (savedColor == 2) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_brown)
                        } else if (savedColor == 3) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_gray_blue)
                        } else if (savedColor == 4) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_green)
                        } else if (savedColor == 5) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_green_light)
                        } else if (savedColor == 6) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_orange)
                        } else if (savedColor == 7) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_orange_light)
                        } else if (savedColor == 8) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_pink)
                        } else if (savedColor == 9) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_pink_light)
                        } else if (savedColor == 10) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_counter)
                        } else if (savedColor == 11) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_purple)
                        } else if (savedColor == 12) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_purple_light)
                        } else if (savedColor == 13) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_red)
                        } else if (savedColor == 14) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_red_light)
                        } else if (savedColor == 15) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_yellow)
                        } else if (savedColor == 16) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_white)
                        } else if (savedColor == 17) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_black)
                        } else if (savedColor == 18) {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_gray)
                        } else {
                            themeButton = dialog.dialog.findViewById<View>(R.id.color_chooser_teal)
                        }
                        themeButton.setBackground(DrawableLoader.load(ctx, R.drawable.system_button_active))
                        // The dismiss listener is set only when the Dialog is built, so a reused
                        // Dialog keeps the listener it was given then.
                        dialog.dialog.findViewById<View>(R.id.app_color_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                        // Without access, both cover views get the translucent background. This
                        // too happens only at build time, so a Dialog built after access was
                        // bought has no covers.
                        if (!settings.accessBought) {
                            dialog.dialog.findViewById<View>(R.id.app_color_cover_supported).setBackgroundResource(R.drawable.bg_brighter_transparent)
                            dialog.dialog.findViewById<View>(R.id.app_color_cover_unsupported).setBackgroundResource(R.drawable.bg_brighter_transparent)
                        }
                    }
                    // Each opening without access registers one more DialogVisibilityObserver with
                    // 2. Each observer is tied to the fragment's view lifecycle owner, not to the
                    // dialog.
                    if (!settings.accessBought) {
                        settings.accessView.observe(lifecycleOwner, DialogVisibilityObserver(dialog, 2))
                    }
                    dialog.dialog.show()
                    val dialogContext = dialog.context
                    // The number is the button's position; ColorOptionClickListener turns it
                    // into the saved color value the highlight above reads (blue_gray 11 -> 1,
                    // counter 1 -> 10). Any added color needs an entry in both tables.
                    WindowUtils.bindThemeButton(dialog, dialogContext, 0, dialog.dialog.findViewById<View>(R.id.color_chooser_blue))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 11, dialog.dialog.findViewById<View>(R.id.color_chooser_blue_gray))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 12, dialog.dialog.findViewById<View>(R.id.color_chooser_brown))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 13, dialog.dialog.findViewById<View>(R.id.color_chooser_gray_blue))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 14, dialog.dialog.findViewById<View>(R.id.color_chooser_green))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 15, dialog.dialog.findViewById<View>(R.id.color_chooser_green_light))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 16, dialog.dialog.findViewById<View>(R.id.color_chooser_orange))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 17, dialog.dialog.findViewById<View>(R.id.color_chooser_orange_light))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 18, dialog.dialog.findViewById<View>(R.id.color_chooser_pink))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 19, dialog.dialog.findViewById<View>(R.id.color_chooser_pink_light))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 1, dialog.dialog.findViewById<View>(R.id.color_chooser_counter))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 2, dialog.dialog.findViewById<View>(R.id.color_chooser_purple))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 3, dialog.dialog.findViewById<View>(R.id.color_chooser_purple_light))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 4, dialog.dialog.findViewById<View>(R.id.color_chooser_red))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 5, dialog.dialog.findViewById<View>(R.id.color_chooser_red_light))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 6, dialog.dialog.findViewById<View>(R.id.color_chooser_yellow))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 7, dialog.dialog.findViewById<View>(R.id.color_chooser_white))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 8, dialog.dialog.findViewById<View>(R.id.color_chooser_black))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 9, dialog.dialog.findViewById<View>(R.id.color_chooser_gray))
                    WindowUtils.bindThemeButton(dialog, dialogContext, 10, dialog.dialog.findViewById<View>(R.id.color_chooser_teal))
                }
            }
            24 -> {
                val context = fragment.context
                // ThemeDialog is built on every tap, even when its isShowing flag makes the branch
                // do nothing.
                val dialog = ThemeDialog(context)
                val lifecycleOwner = fragment.getViewLifecycleOwner()
                if (!ThemeDialog.isShowing) {
                    ThemeDialog.isShowing = true
                    val task = FlagResetTask(1)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    val dialogObj = dialog.dialog
                    if (dialogObj == null || dialogObj.context != ctx) {
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_theme)
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                        // updateSelection runs only when a new Dialog is built, so a reused Dialog
                        // keeps the selection shown when it was built.
                        dialog.updateSelection(ctx)
                    }
                    // The show listener is set before show() so that it runs for this opening.
                    dialog.dialog.setOnShowListener(DialogShowListener(dialog))
                    val settings = dialog.settings
                    if (!settings.accessBought) {
                        // Without access, DialogVisibilityObserver is registered with 3, one more
                        // for each opening.
                        settings.accessView.observe(lifecycleOwner, DialogVisibilityObserver(dialog, 3))
                    }
                    dialog.dialog.show()
                    val dialogContext = dialog.context
                    // The currently selected theme gets no listener
                    if (settings.theme != -1) {
                        dialog.dialog.findViewById<View>(R.id.theme_auto).setOnClickListener(OptionClickListener(dialog, dialogContext, 0))
                    }
                    if (settings.theme != 1) {
                        dialog.dialog.findViewById<View>(R.id.theme_l_black).setOnClickListener(OptionClickListener(dialog, dialogContext, 1))
                    }
                    if (settings.theme != 2) {
                        dialog.dialog.findViewById<View>(R.id.theme_l_white).setOnClickListener(OptionClickListener(dialog, dialogContext, 2))
                    }
                    if (settings.theme != 3) {
                        dialog.dialog.findViewById<View>(R.id.theme_l_system).setOnClickListener(OptionClickListener(dialog, dialogContext, 3))
                    }
                    if (settings.theme != 4) {
                        dialog.dialog.findViewById<View>(R.id.theme_l_system_light).setOnClickListener(OptionClickListener(dialog, dialogContext, 4))
                    }
                    if (settings.theme != 5) {
                        dialog.dialog.findViewById<View>(R.id.theme_m_black).setOnClickListener(OptionClickListener(dialog, dialogContext, 5))
                    }
                    if (settings.theme != 6) {
                        dialog.dialog.findViewById<View>(R.id.theme_m_white).setOnClickListener(OptionClickListener(dialog, dialogContext, 6))
                    }
                    if (settings.theme != 7) {
                        dialog.dialog.findViewById<View>(R.id.theme_m_system).setOnClickListener(OptionClickListener(dialog, dialogContext, 7))
                    }
                    if (settings.theme != 0) {
                        dialog.dialog.findViewById<View>(R.id.theme_m_system_light).setOnClickListener(OptionClickListener(dialog, dialogContext, 8))
                    }
                    dialog.dialog.findViewById<View>(R.id.theme_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                }
            }
            25 -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                if (!SettingsDialogHelper.localeDialogShown) {
                    // prefs is assigned only on the branch below API 33; on newer releases the
                    // language comes from LocaleManager.
                    val prefs: LanguagePrefs
                    val lang: String
                    // From API 33 the language comes from the app's own locales. LocaleList.get(0)
                    // gives null for an empty list, which falls back to "en". Otherwise the part
                    // before the first hyphen is kept, so "pt-BR" becomes "pt".
                    if (Build.VERSION.SDK_INT >= 33) {
                        val manager = context.getSystemService(LocaleManager::class.java)
                        val locale: Locale? = manager.getApplicationLocales().get(0)
                        lang = if (locale != null) {
                            val tag = locale.toLanguageTag()
                            if (tag != null) {
                                tag.split("-").firstOrNull() ?: "en"
                            } else "en"
                        } else "en"
                    } else {
                        prefs = LanguagePrefs(context)
                        lang = prefs.currentLanguage()
                    }
                    // The flag is set only after the language has been read, so an exception while
                    // reading it leaves the flag clear and a later tap can try again.
                    SettingsDialogHelper.localeDialogShown = true
                    val task = ResetFlagTask(dialog, 22)
                    task.setDelay(500)
                    task.start()
                    val dialogObj = dialog.dialog
                    // Here the context is cast only when a rebuild is needed. The dismiss listener
                    // is attached only when the Dialog is built.
                    if (dialogObj == null || dialogObj.context != dialog.context) {
                        val ctx = dialog.context as Context
                        dialog.dialog = Dialog(ctx)
                        dialog.dialog.setContentView(R.layout.dialog_language)
                        WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                        dialog.dialog.window!!.setLayout(-1, -1)
                        dialog.dialog.findViewById<View>(R.id.dialog_dismiss).setOnClickListener { dialog.dialog.dismiss() }
                    }
                    // Most languages share the mid drawable. German, first in the row, gets the
                    // left one and Chinese, last, gets the right one.
                    val drawable = DrawableLoader.load(dialog.context as Context, R.drawable.system_button_mid)
                    val ctx2 = dialog.context
                    // An unlisted language falls through to English, so "ja" highlights lang_en.
                    // Only the languages listed here are matched; a reused Dialog keeps any
                    // highlight set on an earlier opening.
                    if (lang == "de") {
                        dialog.dialog.findViewById<View>(R.id.lang_de).setBackground(DrawableLoader.load(ctx2, R.drawable.system_button_left))
                    } else if (lang == "nl") {
                        dialog.dialog.findViewById<View>(R.id.lang_nl).setBackground(drawable)
                    } else if (lang == "es") {
                        dialog.dialog.findViewById<View>(R.id.lang_es).setBackground(drawable)
                    } else if (lang == "fr") {
                        dialog.dialog.findViewById<View>(R.id.lang_fr).setBackground(drawable)
                    } else if (lang == "it") {
                        dialog.dialog.findViewById<View>(R.id.lang_it).setBackground(drawable)
                    } else if (lang == "hu") {
                        dialog.dialog.findViewById<View>(R.id.lang_hu).setBackground(drawable)
                    } else if (lang == "pl") {
                        dialog.dialog.findViewById<View>(R.id.lang_pl).setBackground(drawable)
                    } else if (lang == "pt") {
                        dialog.dialog.findViewById<View>(R.id.lang_pt).setBackground(drawable)
                    } else if (lang == "ro") {
                        dialog.dialog.findViewById<View>(R.id.lang_ro).setBackground(drawable)
                    } else if (lang == "tr") {
                        dialog.dialog.findViewById<View>(R.id.lang_tr).setBackground(drawable)
                    } else if (lang == "uk") {
                        dialog.dialog.findViewById<View>(R.id.lang_uk).setBackground(drawable)
                    } else if (lang == "ru") {
                        dialog.dialog.findViewById<View>(R.id.lang_ru).setBackground(drawable)
                    } else if (lang == "ar") {
                        dialog.dialog.findViewById<View>(R.id.lang_ar).setBackground(drawable)
                    } else if (lang == "zh") {
                        dialog.dialog.findViewById<View>(R.id.lang_zh).setBackground(DrawableLoader.load(dialog.context, R.drawable.system_button_right))
                    } else {
                        dialog.dialog.findViewById<View>(R.id.lang_en).setBackground(drawable)
                    }
                    // Every LanguageClickListener gets the current language and a fixed id:
                    // English 0, German to Turkish 6 to 14 in order, then Ukrainian 1, Romanian 2,
                    // Russian 3, Arabic 4 and Chinese 5.
                    dialog.dialog.findViewById<View>(R.id.lang_en).setOnClickListener(LanguageClickListener(dialog, lang, 0))
                    dialog.dialog.findViewById<View>(R.id.lang_de).setOnClickListener(LanguageClickListener(dialog, lang, 6))
                    dialog.dialog.findViewById<View>(R.id.lang_nl).setOnClickListener(LanguageClickListener(dialog, lang, 7))
                    dialog.dialog.findViewById<View>(R.id.lang_fr).setOnClickListener(LanguageClickListener(dialog, lang, 8))
                    dialog.dialog.findViewById<View>(R.id.lang_es).setOnClickListener(LanguageClickListener(dialog, lang, 9))
                    dialog.dialog.findViewById<View>(R.id.lang_it).setOnClickListener(LanguageClickListener(dialog, lang, 10))
                    dialog.dialog.findViewById<View>(R.id.lang_hu).setOnClickListener(LanguageClickListener(dialog, lang, 11))
                    dialog.dialog.findViewById<View>(R.id.lang_pl).setOnClickListener(LanguageClickListener(dialog, lang, 12))
                    dialog.dialog.findViewById<View>(R.id.lang_pt).setOnClickListener(LanguageClickListener(dialog, lang, 13))
                    dialog.dialog.findViewById<View>(R.id.lang_tr).setOnClickListener(LanguageClickListener(dialog, lang, 14))
                    dialog.dialog.findViewById<View>(R.id.lang_uk).setOnClickListener(LanguageClickListener(dialog, lang, 1))
                    dialog.dialog.findViewById<View>(R.id.lang_ro).setOnClickListener(LanguageClickListener(dialog, lang, 2))
                    dialog.dialog.findViewById<View>(R.id.lang_ru).setOnClickListener(LanguageClickListener(dialog, lang, 3))
                    dialog.dialog.findViewById<View>(R.id.lang_ar).setOnClickListener(LanguageClickListener(dialog, lang, 4))
                    dialog.dialog.findViewById<View>(R.id.lang_zh).setOnClickListener(LanguageClickListener(dialog, lang, 5))
                    // Unlike the other branches, the listeners here are attached before show().
                    dialog.dialog.show()
                }
            }
            else -> {
                val context = fragment.context
                val dialog = SettingsDialogHelper(context)
                // The else branch serves action 26 and any other code not listed above.
                val lifecycleOwner = fragment.getViewLifecycleOwner()
                if (!SettingsDialogHelper.choiceDialogShown) {
                    SettingsDialogHelper.choiceDialogShown = true
                    val task = ResetFlagTask(dialog, 10)
                    task.setDelay(500)
                    task.start()
                    val ctx = dialog.context as Context
                    // This dialog is rebuilt on every opening, so updateThemeSelection always starts
                    // from the current settings.
                    dialog.dialog = Dialog(ctx)
                    dialog.dialog.setContentView(R.layout.dialog_options)
                    WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                    dialog.dialog.window!!.setLayout(-1, -1)
                    dialog.updateThemeSelection()
                    bindOptions(dialog)
                    // Each opening without access registers one more observer with 0, tied to the
                    // fragment's view lifecycle owner.
                    val settings = AppSettings.getInstance(dialog.context)
                    if (!settings.accessBought) {
                        settings.accessView.observe(lifecycleOwner, DialogVisibilityObserver(dialog, 0))
                    }
                    dialog.dialog.show()
                }
            }
        }
    }

    /** The options of dialog_options (launcher icons); the dismiss button shares ThemeClickListener, using 4. */
    private fun bindOptions(dialog: SettingsDialogHelper) {
        // The four options get ids 0 to 3 in layout order. The dismiss button gets 4 from the same
        // listener class, so dismissal goes through ThemeClickListener too.
        dialog.dialog.findViewById<View>(R.id.options_item_first).setOnClickListener(ThemeClickListener(dialog, 0))
        dialog.dialog.findViewById<View>(R.id.options_item_second).setOnClickListener(ThemeClickListener(dialog, 1))
        dialog.dialog.findViewById<View>(R.id.options_item_third).setOnClickListener(ThemeClickListener(dialog, 2))
        dialog.dialog.findViewById<View>(R.id.options_item_fourth).setOnClickListener(ThemeClickListener(dialog, 3))
        dialog.dialog.findViewById<View>(R.id.app_color_dismiss).setOnClickListener(ThemeClickListener(dialog, 4))
    }

    /**
     * PremiumActivity is started with an explicit intent, and no flag guards against opening it
     * twice.
     */
    private fun openPremium() {
        val context = fragment.context
        val intent = Intent(context, PremiumActivity::class.java)
        fragment.context.startActivity(intent)
    }

    private fun showPurchaseDialog() {
        val context = fragment.context
        val dialog = PurchaseDialog(context)
        // The visible flag is set before the Dialog and the billing client are created, so a
        // second tap cannot start a second billing connection while the flag is set.
        if (!PurchaseDialog.visible) {
            PurchaseDialog.visible = true
            val task = ResetFlagTask(dialog, 28)
            task.setDelay(500)
            task.start()
            val dialogObj = dialog.dialog
            // Unlike the other branches, the reuse check compares against the fragment's context
            // rather than the dialog object's own context.
            if (dialogObj == null || dialogObj.context != context) {
                dialog.dialog = Dialog(context)
                dialog.dialog.setContentView(R.layout.dialog_in_app_upper)
                WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                dialog.dialog.window!!.setLayout(-1, -1)
                // The progress indicator is coloured from ThemeColors only when the Dialog is
                // built, so a reused Dialog keeps the colours it had.
                val progress = dialog.dialog.findViewById<CircularProgressIndicator>(R.id.in_apps_progress_bar)
                progress.setIndicatorColor(ThemeColors.progressBarLightTint)
                progress.setTrackColor(ThemeColors.dialogColor)
            }
            dialog.dialog.show()
            // DismissClickListener3 receives 0 for the cancel button and 1 for the update button.
            dialog.dialog.findViewById<View>(R.id.in_app_cancel).setOnClickListener(DismissClickListener3(dialog, 0))
            dialog.dialog.findViewById<View>(R.id.in_apps_update).setOnClickListener(DismissClickListener3(dialog, 1))
            // PurchaseManager gets a DialogHolder around this dialog, and the billing context is
            // taken back from its contextRef. If that reference gives null, the cast throws before
            // any client is built.
            val holder = DialogHolder(dialog)
            val purchaseManager = PurchaseManager(context, holder)
            val ctx = purchaseManager.contextRef.get() as Context
            // Each opening builds a new BillingClient. DeviceInfoProvider with 16 is the
            // purchases-updated listener. Pending one-time purchases are enabled because the Play
            // Billing Library requires it before build().
            val builder = BillingClient.newBuilder(ctx)
            builder.setListener(DeviceInfoProvider(16))
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            val client = builder.build()
            // The client is stored on the manager before startConnection, so BillingResultListener
            // with 0 can reach it when the asynchronous setup result arrives.
            purchaseManager.client = client
            client.startConnection(BillingResultListener(purchaseManager, 0))
        }
    }

    private fun showAboutDialog() {
        val context = fragment.context
        val dialog = SettingsDialogHelper(context)
        if (!SettingsDialogHelper.aboutDialogShown) {
            SettingsDialogHelper.aboutDialogShown = true
            // FlagResetTask gets 5. This dialog is rebuilt on every opening and never reused.
            val task = FlagResetTask(5)
            task.setDelay(500)
            task.start()
            val ctx = dialog.context as Context
            dialog.dialog = Dialog(ctx)
            dialog.dialog.setContentView(R.layout.dialog_about)
            WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
            dialog.dialog.window!!.setLayout(-1, -1)
            // MainActionClickListener with 7 and 8 gets ctx, not the dialog, so these buttons work
            // through the context alone.
            dialog.dialog.findViewById<View>(R.id.about_btn_policy).setOnClickListener(MainActionClickListener(ctx, 7))
            dialog.dialog.findViewById<View>(R.id.about_btn_source).setOnClickListener(MainActionClickListener(ctx, 8))
            dialog.dialog.findViewById<View>(R.id.dialog_dismiss).setOnClickListener { dialog.dialog.dismiss() }
            dialog.dialog.show()
        }
    }

    private fun openPowerUsage() {
        val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
        val context = fragment.context
        // resolveActivity is called first, so a device without a power usage screen gets a toast
        // instead of an ActivityNotFoundException.
        val info: ResolveInfo? = context.getPackageManager().resolveActivity(intent, 0)
        if (info != null) {
            fragment.context.startActivity(intent)
        } else {
            val toast = Toast.makeText(fragment.context, fragment.context.getText(R.string.cannot_load_dialog), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun openPrivacyPolicy() {
        // Any exception from parsing or starting the view intent is caught, and it leads to
        // showLoadingDialog(true) on a new helper rather than a toast.
        try {
            val uri = Uri.parse("http://policy.example/privacy_policy/app/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val context = fragment.context
            context.startActivity(intent)
        } catch (ex: Exception) {
            val context = fragment.context
            SettingsDialogHelper(context).showLoadingDialog(true)
        }
    }

    private fun openStoreListing() {
        // Only ActivityNotFoundException is caught, which is the case where no app can open the
        // store scheme. A toast then explains the failure.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app"))
        try {
            val context = fragment.context
            context.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
            val toast = Toast.makeText(fragment.context, R.string.market_launcher_error, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    // Opens the hidden dialog once the fragment's counter reaches five taps
    private fun showThemeSelectorLegacy() {
        // The counter is incremented before the test, so taps one to four only count. From the
        // fifth tap on, the dialog opens and the counter is set back to 5, so each later tap goes
        // to 6, opens the dialog again and returns to 5.
        if (++fragment.clickCounter >= 5) {
            val context = fragment.context
            val dialog = SettingsDialogHelper(context)
            if (!SettingsDialogHelper.hiddenDialogShown) {
                SettingsDialogHelper.hiddenDialogShown = true
                val task = ResetFlagTask(dialog, 29)
                task.setDelay(500)
                task.start()
                val ctx = dialog.context as Context
                val theme = AppSettings.getInstance(ctx).theme
                // Theme -1 follows the system night mode. 2, 6 and 7 use the white style, 1, 3 and
                // 5 the dark style, and 4 or any other value the light style. setTheme changes the
                // theme of that context itself, before the Dialog below is built from it.
                if (theme == -1) {
                    if (!AppUtils.isDarkMode(ctx)) {
                        ctx.setTheme(R.style.DialogThemeLight)
                    } else {
                        ctx.setTheme(R.style.DialogThemeDark)
                    }
                } else if (theme == 2) {
                    ctx.setTheme(R.style.DialogThemeWhite)
                } else if (theme == 1 || theme == 3) {
                    ctx.setTheme(R.style.DialogThemeDark)
                } else if (theme == 4) {
                    ctx.setTheme(R.style.DialogThemeLight)
                } else if (theme == 5) {
                    ctx.setTheme(R.style.DialogThemeDark)
                } else if (theme == 6 || theme == 7) {
                    ctx.setTheme(R.style.DialogThemeWhite)
                } else {
                    ctx.setTheme(R.style.DialogThemeLight)
                }
                val dialogContext = dialog.context
                val dialogObj = dialog.dialog
                if (dialogObj == null || dialogObj.context != dialogContext) {
                    dialog.dialog = Dialog(dialogContext)
                    // The static title text is set before setContentView, on every rebuild, so the
                    // layout finds it already in place.
                    SettingsDialogHelper.titleText = dialogContext.getString(R.string.hidden_settings_title)
                    dialog.dialog.setContentView(R.layout.dialog_hidden_settings)
                    WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                    // Height fills the window, and width comes from AppUtils.screenWidth.
                    dialog.dialog.window!!.setLayout(AppUtils.screenWidth, -1)
                    // The progress indicator is coloured only when the Dialog is built, with the
                    // same ThemeColors pair as the purchase dialog.
                    val progress = dialog.dialog.findViewById<CircularProgressIndicator>(R.id.hidden_progress_bar)
                    progress.setIndicatorColor(ThemeColors.progressBarLightTint)
                    progress.setTrackColor(ThemeColors.dialogColor)
                }
                // DismissDispatcher gets 3 here, and it is registered on every opening, even when
                // the Dialog is reused.
                dialog.dialog.setOnDismissListener(DismissDispatcher(dialog, 3))
                dialog.dialog.show()
                val buttonContext = dialog.context
                // The yes and no buttons share DismissClickListener4 with 0 and 1, and the
                // middle button uses ContextButtonListener with 4.
                dialog.dialog.findViewById<View>(R.id.clear_content_button_yes).setOnClickListener(DismissClickListener4(dialog, 0))
                dialog.dialog.findViewById<View>(R.id.clear_content_button_all).setOnClickListener(ContextButtonListener(4, dialog, buttonContext))
                dialog.dialog.findViewById<View>(R.id.clear_content_button_no).setOnClickListener(DismissClickListener4(dialog, 1))
            }
            fragment.clickCounter = 5
        }
    }

    private fun showInfoDialog() {
        val context = fragment.context
        val dialog = SettingsDialogHelper(context)
        if (!SettingsDialogHelper.infoDialogShown) {
            SettingsDialogHelper.infoDialogShown = true
            // ResetFlagTask gets 26. The details dialog is rebuilt on every opening.
            val task = ResetFlagTask(dialog, 26)
            task.setDelay(500)
            task.start()
            val ctx = dialog.context as Context
            dialog.dialog = Dialog(ctx)
            dialog.dialog.setContentView(R.layout.dialog_details)
            WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
            dialog.dialog.window!!.setLayout(-1, -1)
            // ContextButtonListener gets 2 for the update-all button, plus the dialog and ctx.
            dialog.dialog.findViewById<View>(R.id.mains_io_update_all_button).setOnClickListener(ContextButtonListener(2, dialog, ctx))
            dialog.dialog.findViewById<View>(R.id.dialog_dismiss).setOnClickListener { dialog.dialog.dismiss() }
            dialog.dialog.show()
        }
    }

    private fun openNotificationSettings() {
        val intent: Intent
        // From API 26 the package name goes in the public extra for the notification settings
        // screen. Below that, the package and uid go in the extras "app_package" and "app_uid".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("android.provider.extra.APP_PACKAGE", fragment.context.getPackageName())
        } else {
            intent = Intent().setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("app_package", fragment.context.getPackageName())
                .putExtra("app_uid", fragment.context.getApplicationInfo().uid)
        }
        // If no activity resolves the intent, a toast is shown instead of starting it.
        val info: ResolveInfo? = fragment.context.getPackageManager().resolveActivity(intent, 0)
        if (info != null) {
            fragment.context.startActivity(intent)
        } else {
            val toast = Toast.makeText(fragment.context, fragment.context.getText(R.string.cannot_load_dialog), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    private fun showTemperatureOffsetDialog() {
        val context = fragment.context
        val dialog = TemperatureDialog(context)
        if (!TemperatureDialog.isShowing) {
            TemperatureDialog.isShowing = true
            val task = ResetFlagTask(dialog, 7)
            task.setDelay(500)
            task.start()
            val ctx = dialog.context as Context
            val dialogObj = dialog.dialog
            if (dialogObj == null || dialogObj.context != ctx) {
                dialog.dialog = Dialog(ctx)
                dialog.dialog.setContentView(R.layout.dialog_sensor_temperature)
                WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                dialog.dialog.window!!.setLayout(-1, -1)
            }
            dialog.dialog.show()
            // When the permission is missing, the stored isNotifyTempShowed is written false with
            // a synchronous commit and mirrored in memory. The switch then starts unchecked and
            // its notification row starts hidden.
            val permissionGranted = PermissionChecker.hasPermission(dialog.context)
            val settings = dialog.settings
            if (!permissionGranted) {
                val editor = settings.prefsEditor
                editor.putBoolean("isNotifyTempShowed", false)
                editor.commit()
                settings.isNotifyTempShowed = false
            }
            dialog.dialog.findViewById<View>(R.id.dialog_dismiss).setOnClickListener { dialog.dialog.dismiss() }
            val temperatureValue = dialog.dialog.findViewById<TextView>(R.id.dialog_temperature_value)
            val progressBar = dialog.dialog.findViewById<ProgressBar>(R.id.dialog_temperature_progress)
            val seekBar = dialog.dialog.findViewById<SeekBar>(R.id.dialog_temperature_bar)
            val selectedTemp = settings.temperatureSelected
            // The seek bar is offset by 35, so a selected temperature of 45 becomes progress 10.
            // Values below 35 give negative progress, which ProgressBar clamps to its minimum.
            val tempProgress = selectedTemp - 35
            // Only the label is converted, through convertTemperature, while both bars keep the
            // stored value minus 35.
            val displayTemp = dialog.convertTemperature(selectedTemp)
            temperatureValue.setText(AppUtils.concatStrings(displayTemp.toString(), "\u00b0"))
            progressBar.setProgress(tempProgress)
            seekBar.setProgress(tempProgress)
            seekBar.setOnSeekBarChangeListener(SliderListener(dialog, temperatureValue, progressBar, 2))
            val switchView = dialog.dialog.findViewById<SwitchCompat>(R.id.dialog_temperature_switch)
            val isNotifyShowed = settings.isNotifyTempShowed
            switchView.setChecked(isNotifyShowed)
            // Visibility 8 is View.GONE, so the notification row takes no space until
            // isNotifyTempShowed is true.
            dialog.dialog.findViewById<View>(R.id.switch_notification_temperature).setVisibility(if (!isNotifyShowed) 8 else View.VISIBLE)
            // The switch is checked before its listener is attached, so setting the starting state
            // does not run ToggleSwitchListener.
            switchView.setOnCheckedChangeListener(ToggleSwitchListener(dialog, ctx, switchView, 2))
        }
    }

    private fun showOptionsDialog() {
        val context = fragment.context
        // Without the permission, showRestartDialog gets a SettingsFragmentRunnable with 5, and
        // the icon picker is not built.
        if (!PermissionChecker.hasPermission(context)) {
            val dialog = SettingsDialogHelper(fragment.context)
            dialog.showRestartDialog(SettingsFragmentRunnable(fragment, 5))
        } else {
            val dialog = IconPickerDialog(fragment.context)
            val lifecycleOwner = fragment.getViewLifecycleOwner()
            if (!IconPickerDialog.sLoaded) {
                IconPickerDialog.sLoaded = true
                val task = ResetFlagTask(dialog, 12)
                task.setDelay(500)
                task.start()
                val ctx = dialog.context as Context
                val dialogObj = dialog.dialog
                val settings = dialog.settings
                if (dialogObj == null || dialogObj.context != ctx) {
                    dialog.dialog = Dialog(ctx)
                    dialog.dialog.setContentView(R.layout.dialog_app_icon)
                    // iconType comes from the stored ifNotificationIcon just before
                    // updateIconHighlight, which needs it to mark the current icon on a newly
                    // built Dialog.
                    dialog.iconType = settings.ifNotificationIcon
                    dialog.updateIconHighlight()
                    WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                    dialog.dialog.window!!.setLayout(-1, -1)
                }
                if (!settings.accessBought) {
                    settings.accessView.observe(lifecycleOwner, DialogVisibilityObserver(dialog, 1))
                }
                dialog.dialog.show()
                dialog.dialog.findViewById<View>(R.id.dialog_notification_close).setOnClickListener(IconPickerClickListener(dialog, 0))
                // Without access, icons 5 to 9 are covered with the translucent backgrounds, and
                // icon 9 gets the end variant. Their click listeners are still attached below.
                if (!settings.accessBought) {
                    dialog.dialog.findViewById<View>(R.id.app_icon5_visible).setBackgroundResource(R.drawable.bg_brighter_transparent_mid)
                    dialog.dialog.findViewById<View>(R.id.app_icon6_visible).setBackgroundResource(R.drawable.bg_brighter_transparent_mid)
                    dialog.dialog.findViewById<View>(R.id.app_icon7_visible).setBackgroundResource(R.drawable.bg_brighter_transparent_mid)
                    dialog.dialog.findViewById<View>(R.id.app_icon8_visible).setBackgroundResource(R.drawable.bg_brighter_transparent_mid)
                    dialog.dialog.findViewById<View>(R.id.app_icon9_visible).setBackgroundResource(R.drawable.bg_brighter_transparent_end)
                }
                // Each icon's id matches its number from 1 to 9, and id 0 on the close button
                // above is kept for closing.
                dialog.dialog.findViewById<View>(R.id.app_icon1_visible).setOnClickListener(IconPickerClickListener(dialog, 1))
                dialog.dialog.findViewById<View>(R.id.app_icon2_visible).setOnClickListener(IconPickerClickListener(dialog, 2))
                dialog.dialog.findViewById<View>(R.id.app_icon3_visible).setOnClickListener(IconPickerClickListener(dialog, 3))
                dialog.dialog.findViewById<View>(R.id.app_icon4_visible).setOnClickListener(IconPickerClickListener(dialog, 4))
                dialog.dialog.findViewById<View>(R.id.app_icon5_visible).setOnClickListener(IconPickerClickListener(dialog, 5))
                dialog.dialog.findViewById<View>(R.id.app_icon6_visible).setOnClickListener(IconPickerClickListener(dialog, 6))
                dialog.dialog.findViewById<View>(R.id.app_icon7_visible).setOnClickListener(IconPickerClickListener(dialog, 7))
                dialog.dialog.findViewById<View>(R.id.app_icon8_visible).setOnClickListener(IconPickerClickListener(dialog, 8))
                dialog.dialog.findViewById<View>(R.id.app_icon9_visible).setOnClickListener(IconPickerClickListener(dialog, 9))
            }
        }
    }

    private fun showIntervalDialog() {
        val context = fragment.context
        if (!PermissionChecker.hasPermission(context)) {
            val dialog = SettingsDialogHelper(fragment.context)
            // Without the permission, the runnable for the restart dialog is given 1.
            dialog.showRestartDialog(SettingsFragmentRunnable(fragment, 1))
        } else {
            val dialog = AppRaterDialog(fragment.context)
            if (!AppRaterDialog.sShown) {
                AppRaterDialog.sShown = true
                val task = ResetFlagTask(dialog, 13)
                task.setDelay(500)
                task.start()
                val ctx = dialog.context as Context
                val dialogObj = dialog.dialog
                if (dialogObj == null || dialogObj.context != ctx) {
                    dialog.dialog = Dialog(ctx)
                    dialog.dialog.setContentView(R.layout.dialog_notification_intervals)
                    // updateRate is copied from notificationUpdateRate before
                    // highlightInterval(true), which marks the stored interval on the newly built
                    // Dialog.
                    dialog.updateRate = AppSettings.getInstance(dialog.context).notificationUpdateRate
                    dialog.highlightInterval(true)
                    val seconds = dialog.context.getString(R.string.interval_seconds)
                    val minutes = dialog.context.getString(R.string.interval_minutes)
                    // Each label is the number joined directly to the localized unit string, with
                    // no space added.
                    dialog.dialog.findViewById<TextView>(R.id.interval_3_seconds).setText("3$seconds")
                    dialog.dialog.findViewById<TextView>(R.id.interval_5_seconds).setText("5$seconds")
                    dialog.dialog.findViewById<TextView>(R.id.interval_10_seconds).setText("10$seconds")
                    dialog.dialog.findViewById<TextView>(R.id.interval_30_seconds).setText("30$seconds")
                    dialog.dialog.findViewById<TextView>(R.id.interval_60_seconds).setText("60$seconds")
                    dialog.dialog.findViewById<TextView>(R.id.interval_2_minutes).setText("2$minutes")
                    dialog.dialog.findViewById<TextView>(R.id.interval_5_minutes).setText("5$minutes")
                    dialog.dialog.findViewById<TextView>(R.id.interval_10_minutes).setText("10$minutes")
                    dialog.dialog.findViewById<TextView>(R.id.interval_30_minutes).setText("30$minutes")
                    val window = dialog.dialog.window!!
                    // The window background is a transparent ColorDrawable here, instead of
                    // WindowUtils.setBackgroundColor as in the other branches.
                    window.setBackgroundDrawable(ColorDrawable(0))
                    dialog.dialog.window!!.setLayout(-1, -1)
                }
                dialog.dialog.show()
                // Close is 0, the receiver settings row is 1, and the nine intervals are 2 to 10
                // from 3 seconds up to 30 minutes.
                dialog.dialog.findViewById<View>(R.id.dialog_notification_close).setOnClickListener(IntervalClickListener(dialog, 0))
                dialog.dialog.findViewById<View>(R.id.interval_3_seconds).setOnClickListener(IntervalClickListener(dialog, 2))
                dialog.dialog.findViewById<View>(R.id.interval_5_seconds).setOnClickListener(IntervalClickListener(dialog, 3))
                dialog.dialog.findViewById<View>(R.id.interval_10_seconds).setOnClickListener(IntervalClickListener(dialog, 4))
                dialog.dialog.findViewById<View>(R.id.interval_30_seconds).setOnClickListener(IntervalClickListener(dialog, 5))
                dialog.dialog.findViewById<View>(R.id.interval_60_seconds).setOnClickListener(IntervalClickListener(dialog, 6))
                dialog.dialog.findViewById<View>(R.id.interval_2_minutes).setOnClickListener(IntervalClickListener(dialog, 7))
                dialog.dialog.findViewById<View>(R.id.interval_5_minutes).setOnClickListener(IntervalClickListener(dialog, 8))
                dialog.dialog.findViewById<View>(R.id.interval_10_minutes).setOnClickListener(IntervalClickListener(dialog, 9))
                dialog.dialog.findViewById<View>(R.id.interval_30_minutes).setOnClickListener(IntervalClickListener(dialog, 10))
                dialog.dialog.findViewById<View>(R.id.receiver_activity_settings).setOnClickListener(IntervalClickListener(dialog, 1))
            }
        }
    }

    private fun sendFeedbackEmail() {
        // The mailto scheme on ACTION_SENDTO limits the choice to apps that handle email, and the
        // chooser asks the user every time.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null))
        intent.putExtra(Intent.EXTRA_SUBJECT, "ObvoFen")
        fragment.context.startActivity(Intent.createChooser(intent, "Send email..."))
    }

    private fun showStartupDialog() {
        val context = fragment.context
        val dialog = SettingsDialogHelper(context)
        // The startup dialog handles its own open guard; nothing here checks a flag or starts a
        // task.
        dialog.showStartupDialog()
    }

    private fun showSwitchSettings() {
        val context = fragment.context
        // Without the permission, the runnable for the restart dialog is given 2.
        if (!PermissionChecker.hasPermission(context)) {
            val dialog = SettingsDialogHelper(fragment.context)
            dialog.showRestartDialog(SettingsFragmentRunnable(fragment, 2))
        } else {
            val dialog = NotificationDialog(fragment.context)
            if (!NotificationDialog.sLoaded) {
                NotificationDialog.sLoaded = true
                val task = ResetFlagTask(dialog, 11)
                task.setDelay(500)
                task.start()
                val ctx = dialog.context as Context
                val dialogObj = dialog.dialog
                val settings = dialog.settings
                if (dialogObj == null || dialogObj.context != ctx) {
                    dialog.dialog = Dialog(ctx)
                    dialog.dialog.setContentView(R.layout.dialog_content_panel)
                    val switchMain = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_main)
                    // Each switch is set from its stored value before attachSwitchListener is
                    // called, so loading the starting state does not trigger a save. The
                    // NotificationSettingHolder number tells which setting it writes.
                    switchMain.setChecked(settings.notifyChargeTemp)
                    dialog.attachSwitchListener(switchMain, NotificationSettingHolder(settings, 0))
                    val switchWidget = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_widget)
                    switchWidget.setChecked(settings.notifyDischargeTemp)
                    dialog.attachSwitchListener(switchWidget, NotificationSettingHolder(settings, 9))
                    val switchMaint = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_maintenance)
                    switchMaint.setChecked(settings.ifNotificationStatus)
                    dialog.attachSwitchListener(switchMaint, NotificationSettingHolder(settings, 10))
                    val switchAdv = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_advanced)
                    switchAdv.setChecked(settings.ifNotificationNow)
                    dialog.attachSwitchListener(switchAdv, NotificationSettingHolder(settings, 11))
                    val switchCallbacks = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_recivers)
                    switchCallbacks.setChecked(settings.ifNotificationAverage)
                    dialog.attachSwitchListener(switchCallbacks, NotificationSettingHolder(settings, 12))
                    val switchNotification = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_notification)
                    switchNotification.setChecked(settings.ifNotificationTemp)
                    dialog.attachSwitchListener(switchNotification, NotificationSettingHolder(settings, 13))
                    val switchHighCap = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_highcap)
                    switchHighCap.setChecked(settings.ifNotificationPower)
                    dialog.attachSwitchListener(switchHighCap, NotificationSettingHolder(settings, 14))
                    val switchVoltage = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_voltage)
                    switchVoltage.setChecked(settings.ifNotificationVoltage)
                    dialog.attachSwitchListener(switchVoltage, NotificationSettingHolder(settings, 15))
                    val switchFullCapDef = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_full_cap_def)
                    switchFullCapDef.setChecked(settings.ifNotificationScreenTime)
                    dialog.attachSwitchListener(switchFullCapDef, NotificationSettingHolder(settings, 16))
                    val switchNightMode = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_night_mode)
                    switchNightMode.setChecked(settings.notifyChargeNow)
                    dialog.attachSwitchListener(switchNightMode, NotificationSettingHolder(settings, 17))
                    val switchTemp = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_temperature)
                    switchTemp.setChecked(settings.notifyDischargeNow)
                    dialog.attachSwitchListener(switchTemp, NotificationSettingHolder(settings, 1))
                    val switchEnergy = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_energy)
                    switchEnergy.setChecked(settings.notifyChargeAvg)
                    dialog.attachSwitchListener(switchEnergy, NotificationSettingHolder(settings, 2))
                    val switchScreen = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_screen)
                    switchScreen.setChecked(settings.notifyDischargeAvg)
                    dialog.attachSwitchListener(switchScreen, NotificationSettingHolder(settings, 3))
                    val switchIdleCore = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_idle_core)
                    switchIdleCore.setChecked(settings.notifyChargeSOf)
                    dialog.attachSwitchListener(switchIdleCore, NotificationSettingHolder(settings, 4))
                    val switchWifiAp = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_wifi_ap)
                    switchWifiAp.setChecked(settings.notifyDischargeSOf)
                    dialog.attachSwitchListener(switchWifiAp, NotificationSettingHolder(settings, 5))
                    val switchSerialFilter = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_serial_filter)
                    switchSerialFilter.setChecked(settings.notifyChargeSOn)
                    dialog.attachSwitchListener(switchSerialFilter, NotificationSettingHolder(settings, 6))
                    val switchExtraInfo = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_extra_info)
                    switchExtraInfo.setChecked(settings.notifyDischargeSOn)
                    dialog.attachSwitchListener(switchExtraInfo, NotificationSettingHolder(settings, 7))
                    val switchFullInfo = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_full_info)
                    switchFullInfo.setChecked(settings.notifyDischargeAwDe)
                    dialog.attachSwitchListener(switchFullInfo, NotificationSettingHolder(settings, 8))
                    val textNotification = dialog.dialog.findViewById<TextView>(R.id.text_notification)
                    val title1 = dialog.context.getString(R.string.settings_notification_abs)
                    val title2 = dialog.context.getString(R.string.notification_small_line3)
                    textNotification.setText(AppUtils.concatStrings("$title1 / ", title2))
                    // updateVisibility runs after every switch is loaded, since it works from the
                    // finished layout.
                    dialog.updateVisibility()
                    val lowerInfoLabel = dialog.dialog.findViewById<View>(R.id.text_icon_lower_info)
                    val higherInfoLabel = dialog.dialog.findViewById<View>(R.id.text_icon_higher_info)
                    // updateToggle sets the two info labels first. Their ToggleClickListener
                    // instances then get both labels, with 0 for the lower one and 1 for the
                    // higher one.
                    dialog.updateToggle(lowerInfoLabel, higherInfoLabel)
                    lowerInfoLabel.setOnClickListener(ToggleClickListener(dialog, lowerInfoLabel, higherInfoLabel, 0))
                    higherInfoLabel.setOnClickListener(ToggleClickListener(dialog, lowerInfoLabel, higherInfoLabel, 1))
                    WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
                    dialog.dialog.window!!.setLayout(-1, -1)
                }
                dialog.dialog.show()
                val dialogContext = dialog.context
                // This switch is reloaded from useOldStyle on every opening, even when the Dialog
                // is reused.
                val switchNotifAdvanced = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_notification_advanced)
                switchNotifAdvanced.setChecked(settings.useOldStyle)
                dialog.dialog.findViewById<SwitchCompat>(R.id.switch_notification_advanced).setOnCheckedChangeListener(SwitchCheckListener(dialog, dialogContext, 0))
                dialog.dialog.findViewById<View>(R.id.dialog_notification_close).setOnClickListener(DialogActionClickListener(dialog, 0))
                val switchNotifOff = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_fix_notification_off)
                val switchIconOff = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_fix_icon_off)
                val switchLegacyAlt = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_fix_legacy_alt)
                val fixMode = settings.ifNotificationRemainingInt
                // ifNotificationRemainingInt 1, 2 and 3 each check one of the three switches. 0 or any other
                // value checks none of them.
                if (fixMode == 1) {
                    switchNotifOff.setChecked(true)
                } else if (fixMode == 2) {
                    switchLegacyAlt.setChecked(true)
                } else if (fixMode == 3) {
                    switchIconOff.setChecked(true)
                }
                // Each of the three switches gets a click listener with ids 1 to 3 and a checked
                // listener with ids 0 to 2. The checked listener also receives the other two
                // switches, so they can be changed together. All are attached after the starting
                // states above have been set.
                switchNotifOff.setOnClickListener(DialogActionClickListener(dialog, 1))
                switchNotifOff.setOnCheckedChangeListener(ExclusiveSwitchListener(dialog, switchIconOff, switchLegacyAlt, 0))
                switchIconOff.setOnClickListener(DialogActionClickListener(dialog, 2))
                switchIconOff.setOnCheckedChangeListener(ExclusiveSwitchListener(dialog, switchNotifOff, switchLegacyAlt, 1))
                switchLegacyAlt.setOnClickListener(DialogActionClickListener(dialog, 3))
                switchLegacyAlt.setOnCheckedChangeListener(ExclusiveSwitchListener(dialog, switchNotifOff, switchIconOff, 2))
            }
        }
    }

    private fun showPreferencesDialog() {
        val context = fragment.context
        // BatteryOptionsDialog is rebuilt on every opening, so the switches below always start
        // from the current settings.
        val dialog = BatteryOptionsDialog(context)
        if (!BatteryOptionsDialog.isShowing) {
            BatteryOptionsDialog.isShowing = true
            val task = ResetFlagTask(dialog, 17)
            task.setDelay(500)
            task.start()
            val ctx = dialog.context as Context
            dialog.dialog = Dialog(ctx)
            dialog.dialog.setContentView(R.layout.dialog_battery_options)
            WindowUtils.setBackgroundColor(dialog.dialog.window, 0)
            dialog.dialog.window!!.setLayout(-1, -1)
            val settings = AppSettings.getInstance(ctx)
            // ActionClickListener gets the settings and ctx. The two dismiss buttons get
            // DismissButtonListener with 0 and 1.
            dialog.dialog.findViewById<View>(R.id.battery_options_process).setOnClickListener(ActionClickListener(dialog, settings, ctx))
            dialog.dialog.findViewById<View>(R.id.battery_options_button_depend12_dismiss).setOnClickListener(DismissButtonListener(dialog, 0))
            dialog.dialog.findViewById<View>(R.id.battery_options_button_voltage_dismiss).setOnClickListener(DismissButtonListener(dialog, 1))
            // Both values are copied into the dialog before the switches read them, so each switch
            // starts from the copy its ToggleCheckedListener works on.
            dialog.dualBattery = settings.dualBattery
            dialog.voltageFix = settings.voltageFix
            val dualBatterySwitch = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_battery_depend12)
            dualBatterySwitch.setChecked(dialog.dualBattery)
            // Each switch is checked before its listener is attached, so the starting state does
            // not run ToggleCheckedListener. The second switch uses 1.
            dualBatterySwitch.setOnCheckedChangeListener(ToggleCheckedListener(dialog, 0))
            val voltageFixSwitch = dialog.dialog.findViewById<SwitchCompat>(R.id.switch_voltage_fix)
            voltageFixSwitch.setChecked(dialog.voltageFix)
            voltageFixSwitch.setOnCheckedChangeListener(ToggleCheckedListener(dialog, 1))
            dialog.dialog.show()
        }
    }
}
