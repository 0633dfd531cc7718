/*
 * Keeps the switch states only in the BatteryOptionsDialog fields. Nothing is saved until
 * ActionClickListener action 2 copies them into AppSettings, so closing without saving drops the
 * changes.
 */
package app.settings;

import android.widget.CompoundButton;

/**
 * Stores the checked state of the dual battery / voltage fix switches
 */
public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int actionId;
    public final BatteryOptionsDialog dialog;

    public ToggleCheckedListener(BatteryOptionsDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Id 0 sets dualBattery; every other id sets voltageFix.
        switch (actionId) {
            case 0:
                dialog.dualBattery = isChecked;
                break;
            default:
                dialog.voltageFix = isChecked;
                break;
        }
    }
}
