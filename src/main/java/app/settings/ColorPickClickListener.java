/*
 * Handles a click on one of three options in the SettingsDialogHelper's dialog: it saves a value
 * through the helper, sets the clicked view's background and dismisses the dialog.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;

import app.graphics.DrawableLoader;

public final class ColorPickClickListener  implements View.OnClickListener
{

	public final Context context;
	public final int index;
	public final SettingsDialogHelper holder;

	public ColorPickClickListener(SettingsDialogHelper dh, Context ctx, int index) {
		this.index = index;
		holder = dh;
		context = ctx;
	}

	@Override
	public final void onClick(View v) {
		final Context context = this.context;
		final SettingsDialogHelper holder = this.holder;
		// The saved value is not the index: index 0 saves 2, index 1 saves 0, and any other index
		// saves 1, each with its own background.
		switch (index) {
			case 0: holder.saveTemperatureUnit(context, 2); v.setBackground(DrawableLoader.load(context, R.drawable.theme_5)); holder.dialog.dismiss(); break;
			case 1: holder.saveTemperatureUnit(context, 0); v.setBackground(DrawableLoader.load(context, R.drawable.theme_2)); holder.dialog.dismiss(); break;
			default: holder.saveTemperatureUnit(context, 1); v.setBackground(DrawableLoader.load(context, R.drawable.theme_4)); holder.dialog.dismiss();
		}
	}
}
