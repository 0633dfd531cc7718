/*
 * Refreshes a ThemeDialog's selection each time its dialog is shown, passing the owner's own
 * context to updateSelection.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener
{
	public final ThemeDialog owner;
	public DialogShowListener(ThemeDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void onShow(DialogInterface dialog) {
		owner.updateSelection((Context) owner.context);
	}
}
