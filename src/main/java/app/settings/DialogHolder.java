/*
 * Keeps one fixed reference to a PurchaseDialog.
 */
package app.settings;

public final class DialogHolder {

	public final PurchaseDialog dialog;

	public DialogHolder(PurchaseDialog d) {
		dialog = d;
	}

}
