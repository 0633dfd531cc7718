/*
 * Dismisses the SettingsDialogHelper's dialog on click; both branches do the same thing, so the
 * index never changes the outcome.
 */
package app.settings;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {

	public final int index;
	public final SettingsDialogHelper holder;

	public DialogCloseListener(SettingsDialogHelper dh, int index) {
		this.index = index;
		holder = dh;
	}

	@Override
	public final void onClick(View v) {
		switch (index) {
			case 0: holder.dialog.dismiss(); break;
			default: holder.dialog.dismiss();
		}
	}
}
