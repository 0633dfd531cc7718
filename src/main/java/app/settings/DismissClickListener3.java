/*
 * Dismisses the Dialog held by a PurchaseDialog on click; indexes 0, 1 and any other all do this.
 * PurchaseDialog.setupFooter attaches it with index 2.
 */
package app.settings;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener
{

	public final PurchaseDialog dialogHolder;
	public final int index;

	public DismissClickListener3(PurchaseDialog dh, int index) {
		this.index = index;
		dialogHolder = dh;
	}

	@Override
	public final void onClick(View v) {
		switch (index) {
			case 0: dialogHolder.dialog.dismiss(); break;
			case 1: dialogHolder.dialog.dismiss(); break;
			default: dialogHolder.dialog.dismiss();
		}
	}
}
