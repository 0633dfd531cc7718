package app.settings;

import android.app.Dialog;
import android.content.Context;

import app.battery4.AppSettings;
import app.util.AppUtils;

/**
 * ColorSelectDialog lets the user choose the app's color.
 * Extends BaseDialog to utilize common dialog features
 *
 * @see base.BaseDialog
 */
public final class ColorSelectDialog extends dialogs.BaseDialog {

    /**
     * Static reference to track intermittent double clicking
     */
    public static boolean isShowing = false;

    // reference to containing dialog object
    public Dialog dialog;

    // app settings reference
    public final AppSettings settings;

    /**
     * Initialize dialog
     *
     * @param context // current activity context
     */
    public ColorSelectDialog(Context context) {
        super(context);
        settings = AppSettings.getInstance(context);
    }

    /**
     * Saves new color value to the app preferences and reopens the main screen.
     * Colors from index 10 on need bought access; without it InfoDialog is shown instead.
     *
     * @param context    // current UI context
     * @param colorIndex // selected color index
     * @see InfoDialog
     */
    public final void setColor(Context context, int colorIndex) {
        // Indices 0 to 9 are always saved. Index 10 and above is saved only when accessBought is
        // set; otherwise InfoDialog is shown and this dialog stays open.
        if ((colorIndex < 10) || settings.accessBought) {
            settings.prefsEditor.putInt("color", colorIndex);
            settings.prefsEditor.commit();
            settings.color = colorIndex;
            dialog.dismiss();
            // Dismiss first, then reopen the main screen so it starts with the committed color.
            AppUtils.finishAndOpenMain(context);
        } else {
            new InfoDialog(context).showDialog();
        }
    }
}
