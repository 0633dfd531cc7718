/*
 * Click handler that only dismisses the SettingsDialogHelper's dialog. The index does not change
 * the result.
 */
package app.settings;

import android.view.View;

public final class DismissClickListener2 implements View.OnClickListener {
	public final int index;
	public final SettingsDialogHelper owner;

	public DismissClickListener2(SettingsDialogHelper owner, int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			case 0:
				owner.dialog.dismiss();
				break;
			default:
				owner.dialog.dismiss();
				break;
		}
	}
}
