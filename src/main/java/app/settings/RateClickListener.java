/*
 * Click handler for the rate prompt in SettingsDialogHelper. Index 0 opens a store details page
 * through a market URI, and other indexes only close the dialog.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public final class RateClickListener implements View.OnClickListener {
	public final int index;
	public final SettingsDialogHelper owner;

	public RateClickListener(SettingsDialogHelper owner, int index) {
		this.index = index;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		switch (index) {
			case 0:
				SettingsDialogHelper dialogHolder = owner;
				Intent appStoreIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.garlanor.batterynotification"));
				// When no app handles the market scheme, ActivityNotFoundException is caught and a
				// toast is shown instead.
				try {
					((Context) dialogHolder.context).startActivity(appStoreIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText((Context) dialogHolder.context, R.string.error_no_browser, Toast.LENGTH_SHORT).show();
				}
				// The dialog is dismissed whether or not the page opened.
				owner.dialog.dismiss();
				break;
			case 1:
				owner.dialog.dismiss();
				break;
			default:
				owner.dialog.dismiss();
				break;
		}
	}
}
