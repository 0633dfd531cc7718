/*
 * Closes the ColorPickerDialog window whatever the id, so close and reset behave the same. The
 * DialogDismissListener set in showColorPicker then refreshes views.
 */
package app.settings;

import android.view.View;

/**
 * Dismisses color picker dialog
 */
public final class DismissClickListener implements View.OnClickListener {

    public final int actionId;
    public final ColorPickerDialog dialog;

    public DismissClickListener(ColorPickerDialog dialog, int actionId) {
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
