/*
 * Closes the BatteryOptionsDialog window for every id, since the id does not change behaviour.
 * This path does not save the dialog's dualBattery and voltageFix fields.
 */
package app.settings;

import android.view.View;

/**
 * Dismisses battery options dialog
 */
public final class DismissButtonListener implements View.OnClickListener {

    public final int actionId;
    public final BatteryOptionsDialog dialog;

    public DismissButtonListener(BatteryOptionsDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
            default:
                dialog.dialog.dismiss();
                break;
        }
    }
}
