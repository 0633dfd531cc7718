/*
 * Builds full-screen dialogs from layouts, stores each in the inherited dialog field, and wires
 * its buttons to listener objects that carry this helper and a small index. Companion flags are
 * shared by every instance. A guarded show method returns at once while its flag is true, and
 * otherwise sets the flag and starts a ResetFlagTask with its own index and a 500 delay.
 * showConfirmDialog and showEditDialog only build, and their callers call show. The later update,
 * save and broadcast methods act on whichever dialog is current, so a dialog holding the views
 * they look up must be built first.
 */
package app.settings

import actions.ClickAction
import android.app.Dialog
import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.LocaleList
import android.view.View
import android.widget.TextView
import app.battery4.AppSettings
import app.battery4.LanguagePrefs
import app.util.AppUtils
import com.google.android.material.textfield.TextInputEditText
import com.garlanor.obvofen.R
import cache.ActivityHelper
import dialogs.BaseDialog
import app.graphics.DrawableLoader
import tasks.CallbackTask
import app.ui.WindowUtils

/**
 * context is held as Any? and cast to Context on each use, so anything other than a Context makes
 * those casts throw.
 */
class SettingsDialogHelper(context: Any?) : BaseDialog(context) {

    companion object {

        /**
         * Each flag is a static field. Of the flags, this class reads and sets only the startup,
         * icon, consent and update ones.
         */
        @JvmField var startupDialogShown = false
        @JvmField var errorDialogShown = false
        @JvmField var consentDialogShown = false
        @JvmField var loadingDialogShown = false
        @JvmField var ratingDialogShown = false
        @JvmField var helpDialogShown = false
        @JvmField var backupDialogShown = false
        @JvmField var permissionDialogShown = false
        @JvmField var batteryDialogShown = false
        @JvmField var chargeDialogShown = false
        /**
         * Guards showUpdateDialog.
         */
        @JvmField var iconDialogShown = false
        /**
         * Guards showRestartDialog.
         */
        @JvmField var updateDialogShown = false
        @JvmField var wizardDialogShown = false
        @JvmField var privacyDialogShown = false
        @JvmField var pendingIcon: String = ""
        @JvmField var shareDialogShown = false
        @JvmField var donateDialogShown = false
        @JvmField var feedbackDialogShown = false
        @JvmField var dataDialogShown = false
        /** Guards the access dialog that MainActionReceiver shows after a purchase. */
        @JvmField var dialogOpen = false
        @JvmField var overlayDialogShown = false
        @JvmField var editDialogShown = false
        @JvmField var choiceDialogShown = false
        @JvmField var restoreDialogShown = false
        @JvmField var localeDialogShown = false
        @JvmField var hiddenDialogShown = false
        // Guards that FlagResetTask 0, 4 and 5 clear.
        @JvmField var unitDialogShown = false
        @JvmField var clickLocked = false
        @JvmField var aboutDialogShown = false
        @JvmField var infoDialogShown = false
        /** Title of the hidden settings dialog, kept when the dialog is built. */
        @JvmField var titleText = ""

        /**
         * Context.setTheme only affects views inflated afterwards, so this must run before content
         * is set. Index -1 gives LightTheme when AppUtils.isDarkMode is true and DarkBlueTheme
         * otherwise. Indices 1, 3 and 5 give LightTheme, and 2, 6 and 7 give DarkTheme. Index 4, 0
         * and any other value give DarkBlueTheme.
         */
        @JvmStatic
        fun applyThemeForMode(context: Context, themeIndex: Int) {
            when (themeIndex) {
                -1 -> if (AppUtils.isDarkMode(context)) {
                    context.setTheme(R.style.LightTheme)
                } else {
                    context.setTheme(R.style.DarkBlueTheme)
                }
                1 -> context.setTheme(R.style.LightTheme)
                2 -> context.setTheme(R.style.DarkTheme)
                3 -> context.setTheme(R.style.LightTheme)
                4 -> context.setTheme(R.style.DarkBlueTheme)
                5 -> context.setTheme(R.style.LightTheme)
                6, 7 -> context.setTheme(R.style.DarkTheme)
                else -> context.setTheme(R.style.DarkBlueTheme)
            }
        }
    }

    /**
     * Positive runs onConfirm through ActionClickListener2 with index 0, and negative runs
     * onCancel with index 1. The image and optional message views are hidden.
     */
    fun showConfirmDialog(
        subtitleRes: Int, titleRes: Int, buttonTextRes: Int,
        onConfirm: Runnable?, onCancel: ClickAction?
    ) {
        val ctx = this.context as Context
        dialog = Dialog(ctx).apply {
            setContentView(R.layout.dialog_action_confirm)
            findViewById<TextView>(R.id.dialog_title).setText(titleRes)
            findViewById<TextView>(R.id.dialog_subtitle).setText(subtitleRes)
            findViewById<TextView>(R.id.action_positive_text).setText(buttonTextRes)

            findViewById<View>(R.id.action_change_image).visibility = View.GONE
            findViewById<View>(R.id.message_optional).visibility = View.GONE

            WindowUtils.setBackgroundColor(window, 0)
            // Both -1 values are MATCH_PARENT, so the window fills the screen.
            window!!.setLayout(-1, -1)

            findViewById<View>(R.id.action_positive).setOnClickListener(
                ActionClickListener2(this@SettingsDialogHelper, onConfirm, 0)
            )
            findViewById<View>(R.id.action_negative).setOnClickListener(
                ActionClickListener2(this@SettingsDialogHelper, onCancel, 1)
            )
            findViewById<View>(R.id.close_button).setOnClickListener {
                // The dialog field is read at click time, so this dismisses whichever dialog is
                // current by then.
                dialog.dismiss()
            }
        }
    }

    /**
     * The input hint shows the capacity saved in AppSettings. The context parameter creates the
     * dialog and is passed twice to ActionClickListener with index 4.
     */
    fun showEditDialog(context: Context) {
        dialog = Dialog(context).apply {
            setContentView(R.layout.dialog_set_battery_capacity)

            findViewById<TextInputEditText>(R.id.input_capacity).hint =
                AppSettings.getInstance(this@SettingsDialogHelper.context as Context).batteryCapacity.toString()

            WindowUtils.setBackgroundColor(window, 0)
            window!!.setLayout(-1, -1)

            findViewById<View>(R.id.protect_visibility).setOnClickListener(
                ActionClickListener(this@SettingsDialogHelper, context, context, 4)
            )
            findViewById<View>(R.id.hide_icon).setOnClickListener(
                DismissClickListener2(this@SettingsDialogHelper, 0)
            )
            findViewById<View>(R.id.cancel_button).setOnClickListener(
                DismissClickListener2(this@SettingsDialogHelper, 1)
            )
        }
    }

    fun showStartupDialog() {
        if (startupDialogShown) return
        startupDialogShown = true
        ResetFlagTask(this, 0).apply {
            setDelay(500)
            start()
        }

        dialog = Dialog(this.context as Context).apply {
            setContentView(R.layout.dialog_startup)

            WindowUtils.setBackgroundColor(window, 0)
            window!!.setLayout(-1, -1)
        }
        val ctx = this.context as Context
        dialog.findViewById<View>(R.id.close_button).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.action_contribute).setOnClickListener(
            MainActionClickListener(ctx, 0)
        )

        dialog.show()
    }

    fun showUpdateDialog(newVersionString: String) {
        if (iconDialogShown) return
        iconDialogShown = true
        ResetFlagTask(this, 23).apply {
            setDelay(500)
            start()
        }
        val ctx = this.context as Context
        dialog = Dialog(ctx).apply {
            setContentView(R.layout.dialog_update)
            WindowUtils.setBackgroundColor(window, 0)
            window!!.setLayout(-1, -1)

            findViewById<TextView>(R.id.product_version).text = newVersionString

            findViewById<TextView>(R.id.message_text).text =
                ctx.getString(R.string.check_for_last_update, newVersionString)

            // One index-0 listener is shared by the update button, both changelog links and the
            // version label. Download uses index 1 and the privacy link index 2.
            val updateClick = RateClickListener(this@SettingsDialogHelper, 0)

            findViewById<View>(R.id.action_update).setOnClickListener(updateClick)
            findViewById<View>(R.id.action_release_note).setOnClickListener(updateClick)
            findViewById<View>(R.id.action_full_changelog).setOnClickListener(updateClick)
            findViewById<View>(R.id.product_version).setOnClickListener(updateClick)

            findViewById<View>(R.id.action_download_update).setOnClickListener(
                RateClickListener(this@SettingsDialogHelper, 1)
            )
            findViewById<View>(R.id.privacy_policy_link).setOnClickListener(
                RateClickListener(this@SettingsDialogHelper, 2)
            )
        }

        dialog.show()
    }

    /**
     * Swaps in loading texts on the startup dialog. If the startup flag is already set, no dialog
     * is built, and the texts go to the current dialog, which must have title_text and
     * message_text views.
     */
    fun showLoadingDialog(loading: Boolean) {
        showStartupDialog()

        dialog.findViewById<TextView>(R.id.title_text).setText(R.string.loading_title)
        dialog.findViewById<TextView>(R.id.message_text)
            .setText(R.string.wait_message)
    }

    /**
     * Confirm runs ClickAction(1) and cancel runs ClickAction(2). With no guard flag, repeated
     * calls each build and show a new dialog.
     */
    fun showErrorDialog(subtitleRes: Int, titleRes: Int) {
        showConfirmDialog(
            subtitleRes,
            titleRes,
            R.string.restart_button, ClickAction(1),
            ClickAction(2)
        )
        dialog.show()
    }

    /** The info dialogs of the discharge tab: both buttons only close them. */
    fun showError(subtitleRes: Int, titleRes: Int) {
        showConfirmDialog(subtitleRes, titleRes, R.string.settings_ok, ClickAction(2), ClickAction(2))
        dialog.show()
    }

    fun showConsentDialog(consentCallback: CallbackTask) {
        if (consentDialogShown) return
        consentDialogShown = true
        ResetFlagTask(this, 4).apply {
            setDelay(500)
            start()
        }

        val ctx = this.context as Context
        dialog = Dialog(ctx).apply {
            setContentView(R.layout.dialog_consent)

            WindowUtils.setBackgroundColor(window, 0)
            window!!.setLayout(-1, -1)

            // consentCallback fills both listener slots, with index 3.
            findViewById<View>(R.id.action_positive).setOnClickListener(
                ActionClickListener(this@SettingsDialogHelper, consentCallback, consentCallback, 3)
            )
            findViewById<TextView>(R.id.dialog_subtitle).text =
                ctx.getString(R.string.consent_text, ctx.getString(R.string.consent_text_arg))
            findViewById<View>(R.id.action_negative).setOnClickListener(
                DismissClickListener2(this@SettingsDialogHelper, 0)
            )
            findViewById<View>(R.id.close_button).setOnClickListener(
                DismissClickListener2(this@SettingsDialogHelper, 1)
            )
        }
        dialog.show()
    }

    /**
     * Confirming runs restartCallback, and cancelling runs ClickAction(4).
     */
    fun showRestartDialog(restartCallback: Runnable) {
        if (updateDialogShown) return
        updateDialogShown = true
        ResetFlagTask(this, 24).apply {
            setDelay(500)
            start()
        }

        showConfirmDialog(
            R.string.summary_restart, R.string.title_restart_needed,
            R.string.restart_button, restartCallback,
            ClickAction(4)
        )
        dialog.show()
    }

    /**
     * An unchanged language returns before anything is written. Otherwise settings are marked
     * changed, the language is applied, and two broadcasts are sent in order.
     */
    fun changeLanguage(newLanguage: String, currentLanguage: String) {
        if (newLanguage == currentLanguage) return

        AppSettings.getInstance(this.context as Context).setOnSettings(true)
        val ctx = this.context as Context

        // From API 33 the platform LocaleManager keeps per-app locales, and forLanguageTags
        // accepts a comma-separated list such as "fr,en". Older versions store the tag through
        // LanguagePrefs and apply it with AppUtils.updateLocale.
        if (Build.VERSION.SDK_INT >= 33) {
            ctx.getSystemService(LocaleManager::class.java)!!
                .applicationLocales = LocaleList.forLanguageTags(newLanguage)
        } else {
            LanguagePrefs(ctx).put(newLanguage, "language")
            AppUtils.updateLocale(ctx)
        }

        val intent = Intent("com.garlanor.obvofen.foregroundservice.localechanged")
        ctx.sendBroadcast(intent)
        (this.context as Context).sendBroadcast(Intent("com.garlanor.obvofen.LOCALE_CHANGED"))
    }

    /**
     * Without accessBought, this only shows InfoDialog. A request equal to iconTheme does nothing.
     * Otherwise the name goes out as the "icon" extra, the current dialog is dismissed and
     * settings are marked changed; iconTheme itself is not written here.
     */
    fun changeAppIcon(icon: String) {
        if (!AppSettings.getInstance(this.context as Context).accessBought) {
            InfoDialog(this.context as Context).showDialog()
            return
        }

        if (AppSettings.getInstance(this.context as Context).iconTheme == icon) return

        val ctx = this.context as Context
        val iconIntent = Intent()
        ctx.sendBroadcast(
            iconIntent.setAction("com.garlanor.obvofen.oniconchanged")
                .putExtra("icon", icon)
        )
        dialog.dismiss()
        AppSettings.getInstance(this.context as Context).setOnSettings(true)
    }

    /**
     * commit writes synchronously, and the settings object's temperature field is then updated to
     * match. The current dialog must contain the upvote, double_tap and long_tap views that get
     * the fixed backgrounds.
     */
    fun saveTemperatureUnit(context: Context, unit: Int) {
        val settings = AppSettings.getInstance(context)
        val editor = settings.prefsEditor
        editor.putInt("temperature", unit)
        editor.commit()
        settings.temperature = unit
        dialog.findViewById<View>(R.id.upvote).background = DrawableLoader.load(context, R.drawable.good_bkg)
        dialog.findViewById<View>(R.id.double_tap).background = DrawableLoader.load(context, R.drawable.average_bkg)
        dialog.findViewById<View>(R.id.long_tap).background = DrawableLoader.load(context, R.drawable.bad_bkg)
    }

    /**
     * Without accessBought, all four tiles get the foreground overlay. The tile matching iconTheme
     * then gets bkg_border in place of it. For example, "grey" marks theme_grey, and any unlisted
     * value marks theme_default.
     */
    fun updateThemeSelection() {
        val ctx = this.context as Context
        if (!AppSettings.getInstance(ctx).accessBought) {
            dialog.findViewById<View>(R.id.theme_default).foreground =
                DrawableLoader.load(ctx, R.drawable.foreground)
            dialog.findViewById<View>(R.id.theme_grey).foreground =
                DrawableLoader.load(ctx, R.drawable.foreground)
            dialog.findViewById<View>(R.id.theme_black).foreground =
                DrawableLoader.load(ctx, R.drawable.foreground)
            dialog.findViewById<View>(R.id.theme_amoled).foreground =
                DrawableLoader.load(ctx, R.drawable.foreground)
        }

        val selectedId = when (AppSettings.getInstance(ctx).iconTheme) {
            "amoled" -> R.id.theme_amoled
            "black" -> R.id.theme_black
            "grey" -> R.id.theme_grey
            else -> R.id.theme_default
        }
        dialog.findViewById<View>(selectedId).foreground =
            DrawableLoader.load(ctx, R.drawable.bkg_border)
    }

    fun updateColorBackgrounds(context: Context) {
        dialog.findViewById<View>(R.id.themeDark).background = DrawableLoader.load(context, R.drawable.good_bkg)
        dialog.findViewById<View>(R.id.themeLight).background = DrawableLoader.load(context, R.drawable.average_bkg)
        dialog.findViewById<View>(R.id.themeTwoColors).background = DrawableLoader.load(context, R.drawable.bad_bkg)
    }

    /**
     * The chosen index is broadcast as the "value" extra before the current dialog is dismissed.
     */
    fun broadcastClickValue(context: Context, which: Int) {
        context.sendBroadcast(
            Intent().setAction("com.garlanor.obvofen.ongetonclick")
                .putExtra("value", which)
        )
        dialog.dismiss()
    }

}
