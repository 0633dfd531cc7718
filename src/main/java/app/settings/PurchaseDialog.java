/*
 * Wraps the purchases Dialog of an Activity. The dialog field must be set before setupFooter or
 * showError is called, because both look up views inside it. PurchaseRowConsumer fills it with one
 * row per purchase.
 */
package app.settings;

import com.garlanor.obvofen.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class PurchaseDialog {

	public final Context context;
	public static boolean visible = false;
	public final Activity activity;
	public Dialog dialog;

	public PurchaseDialog(Context ctx) {
		// The cast throws ClassCastException when ctx is not an Activity. The activity is kept for
		// its layout inflater, which PurchaseRowConsumer uses.
		activity = (Activity) ctx;
		context = ctx;
	}

	public final void setupFooter(Context context)
	{
		TextView footerText = dialog.findViewById(R.id.footerText);
		footerText.setText(context.getString(R.string.all_is_save));

		View dismissButton = dialog.findViewById(R.id.dismissButton);
		dismissButton.setOnClickListener(new DismissClickListener3(this, 2));
	}

	/**
	 * Replaces the loading state with an error: the progress bar is hidden, the message is shown,
	 * and the footer and its dismiss button are set up.
	 */
	public final void showError(String message) {
		View progressBar = dialog.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		TextView errorMessage = dialog.findViewById(R.id.errorMessage);
		errorMessage.setText(message);
		errorMessage.setVisibility(View.VISIBLE);

		setupFooter(dialog.getContext());
	}
}
