/*
 * Click handler that dismisses the InfoDialog's dialog. InfoDialog uses index 0 for the OK frame
 * and index 1 for the close icon, and both do the same thing.
 */
package app.settings;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
	public final int index;
	public final InfoDialog dialogOwner;

	public DialogDismissClickListener(InfoDialog dialogOwner, int index) {
		this.index = index;
		this.dialogOwner = dialogOwner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			case 0:
				dialogOwner.dialog.dismiss();
				break;
			default:
				dialogOwner.dialog.dismiss();
				break;
		}
	}
}
