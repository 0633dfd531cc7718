/*
 * Click handler that closes the settings helper's dialog and then runs the supplied action.
 */
package app.settings;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
	public final int index;
	public final SettingsDialogHelper owner;
	public final Runnable action;

	public ActionClickListener2(SettingsDialogHelper owner, Runnable action, int index) {
		this.index = index;
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		// Every index takes the same path. The dialog is dismissed first, so the action runs after
		// the dialog has closed.
		switch (index) {
			case 0:
				owner.dialog.dismiss();
				this.action.run();
				break;
			default:
				owner.dialog.dismiss();
				this.action.run();
				break;
		}
	}
}
