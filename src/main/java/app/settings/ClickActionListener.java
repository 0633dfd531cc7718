/*
 * Routes clicks from a BeginTimeDialog's buttons: index 0 opens a dialog chosen by the owner's
 * purchase and trial state, and every other index opens the owner's time picker.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.battery4.AppSettings;
import tasks.CallbackTask;

public final class ClickActionListener implements View.OnClickListener {

	public final int index;
	public final BeginTimeDialog owner;
	public final Context context;

	public ClickActionListener(BeginTimeDialog dialog, Context context, int index) {
		this.index = index;
		this.owner = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View view) {
		final Context context = this.context;
		BeginTimeDialog owner = this.owner;
		switch (index) {
			case 0: {
				AppSettings s = owner.settings;
				// This test must come first: an unset testEndTime of 0 is also below the current
				// time, so with the order swapped a user who never started a trial would get
				// InfoDialog instead of the consent dialog.
				if (!s.accessBought && s.testEndTime == 0) {
					new SettingsDialogHelper(context).showConsentDialog(new CallbackTask(24, owner, context));
				} else if (!s.accessBought && s.testEndTime < System.currentTimeMillis()) {
					new InfoDialog(context).showDialog();
				} else {
					final AlarmSettingsDialog dialog = new AlarmSettingsDialog(context);
					dialog.show(true);
				}
			} break;
			case 1: owner.showTimePicker(context, false); break;
			// Any index other than 0 or 1, negative ones included, opens the picker with true.
			default: owner.showTimePicker(context, true);
		}
	}
}
