/*
 * Handles the theme option buttons of a ThemeDialog. The index chooses the theme value passed to
 * applyTheme. Indexes 2 to 7 are allowed only when the owner's settings show purchased access;
 * without it they open InfoDialog instead. Each applied theme resets every option button through
 * setButtonBackgrounds and then highlights the clicked one.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;

import app.graphics.DrawableLoader;

public final class OptionClickListener implements View.OnClickListener {

	public final int index;
	public final ThemeDialog owner;
	public final Context context;

	public OptionClickListener(ThemeDialog dialog, Context context, int index) {
		this.index = index;
		this.owner = dialog;
		this.context = context;
	}

	@Override
	public final void onClick(View btnView) {
		final Context context = this.context;
		final ThemeDialog owner = this.owner;
		switch (index) {
			// Index 0 applies theme -1 and index 1 applies theme 1, with no access check.
			// setButtonBackgrounds must run before the clicked view is highlighted, or it would
			// overwrite that highlight.
			case 0: owner.applyTheme(context, -1); owner.setButtonBackgrounds(context); btnView.setBackground(DrawableLoader.load(context, R.drawable.theme_5)); break;
			case 1: owner.applyTheme(context, 1); owner.setButtonBackgrounds(context); btnView.setBackground(DrawableLoader.load(context, R.drawable.theme_2)); break;
			// Indexes 2 to 7 repeat one pattern with the theme value equal to the index. Without
			// access, only InfoDialog opens, and the current theme and button backgrounds stay as
			// they were. For example, index 5 without access changes nothing on screen except the
			// new dialog.
			case 2: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 2);
					owner.setButtonBackgrounds(context);
					// Index 2 highlights with theme_4; indexes 3 to 7 use theme_2.
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_4));
				}
			} break;
			case 3: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 3);
					owner.setButtonBackgrounds(context);
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_2));
				}
			} break;
			case 4: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 4);
					owner.setButtonBackgrounds(context);
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_2));
				}
			} break;
			case 5: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 5);
					owner.setButtonBackgrounds(context);
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_2));
				}
			} break;
			case 6: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 6);
					owner.setButtonBackgrounds(context);
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_2));
				}
			} break;
			case 7: {
				boolean accessBought = owner.settings.accessBought;
				Context ctx2 = context;
				if (!accessBought) {
					new InfoDialog(ctx2).showDialog();
				} else {
					owner.applyTheme(context, 7);
					owner.setButtonBackgrounds(context);
					btnView.setBackground(DrawableLoader.load(ctx2, R.drawable.theme_2));
				}
			} break;
			// Any other index, negative or above 7, applies theme 0 without an access check.
			default: {
				owner.applyTheme(context, 0);
				owner.setButtonBackgrounds(context);
				btnView.setBackground(DrawableLoader.load(context, R.drawable.theme_2));
			}
		}
	}
}
