package app.settings;

import android.app.Dialog;

/**
 * BatteryOptionsDialog is a UI window used to display battery settings,
 * like voltage fix and dual battery options.
 * Extends BaseDialog to utilize common dialog features
 *
 * @see base.BaseDialog
 */
public final class BatteryOptionsDialog extends dialogs.BaseDialog {

    /**
     * Static reference to track intermittent double clicking
     */
    public static boolean isShowing = false;

    // attribute containing dual battery setting value
    public boolean dualBattery;

    // attribute containing voltage fix setting value
    public boolean voltageFix;

    // reference to containing dialog object
    public Dialog dialog;

    /**
     * Initialize dialog
     *
     * @param context // current activity context
     */
    public BatteryOptionsDialog(Object context) {
        // dualBattery and voltageFix hold pending switch states. They reach AppSettings only
        // through ActionClickListener action 2; dismissing without saving leaves the settings
        // untouched.
        super(context);
    }
}
