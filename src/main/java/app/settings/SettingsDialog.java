package app.settings;

import android.app.Dialog;
import android.content.Context;

import app.battery2.BatteryDatabase;

/**
 * SettingsDialog is the progress window shown while the health data is reloaded.
 * Extends BaseDialog to utilize common dialog features
 *
 * @see base.BaseDialog
 */
public final class SettingsDialog extends dialogs.BaseDialog {

    /**
     * Static reference to track intermittent double clicking
     */
    public static boolean isShowing = false;

    // reference to containing dialog object
    public Dialog dialog;

    // database reference
    public final BatteryDatabase owner;

    /**
     * Initialize dialog
     *
     * @param owner   // database reference
     * @param context // current activity context
     */
    public SettingsDialog(BatteryDatabase owner, Context context) {
        // owner is kept for the dialog's content. The static isShowing flag is cleared by
        // ResetFlagTask action 20.
        super(context);
        this.owner = owner;
    }
}
