package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.graphics.DrawableLoader;

/**
 * Selects a mode in a StabilityDialog on click, resetting all mode buttons, storing the mode in
 * the owner and highlighting the clicked view.
 */
public final class ModeClickListener implements View.OnClickListener {

	public final int mode;
	public final StabilityDialog owner;
	public final Context context;
	public final Button[] buttons;

	public ModeClickListener(StabilityDialog owner, Context context, Button[] autoModeButtons, int selectedMode) {
		this.mode = selectedMode;
		this.owner = owner;
		this.context = context;
		this.buttons = autoModeButtons;
	}

	@Override
	public final void onClick(View v) {
		final Button[] buttons = this.buttons;
		final Context context = this.context;
		final StabilityDialog owner = this.owner;

		// Only mode 0 stores 0. Any other value stores 4 and uses the theme_4 background, so a
		// listener built with 2 still sets selectedMode to 4. updateButtons runs first so that the
		// highlight is not overwritten.
		switch (mode) {
			case 0: StabilityDialog.updateButtons(context, buttons); owner.selectedMode = 0; v.setBackground(DrawableLoader.load(context, R.drawable.theme_5)); break;
			default: StabilityDialog.updateButtons(context, buttons); owner.selectedMode = 4; v.setBackground(DrawableLoader.load(context, R.drawable.theme_4));
		}
	}
}
