/*
 * Closes the dialog held by its SettingsDialogHelper owner on any click; both branches of the type
 * switch do the same, so type does not change the outcome.
 */
package app.settings;

import android.view.View;

public final class DismissClickListener4 implements View.OnClickListener {
    public final int type;
    public final SettingsDialogHelper owner;

    public DismissClickListener4(SettingsDialogHelper owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                owner.dialog.dismiss();
                break;
            }
            default: {
                owner.dialog.dismiss();
                break;
            }
        }
    }
}
