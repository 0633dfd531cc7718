/*
 * Selects an auto mode in a StabilityDialog: a click resets every mode button, stores this
 * listener's mode in the owner and highlights the clicked button.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.graphics.DrawableLoader;

public final class ModeButtonListener implements View.OnClickListener {

	public final StabilityDialog owner;
	public final Context context;
	public final Button[] buttons;
	public final int mode;

	public ModeButtonListener(StabilityDialog owner, Context context, Button[] autoModeButtons, int mode) {
		this.owner = owner;
		this.context = context;
		this.buttons = autoModeButtons;
		this.mode = mode;
	}

	@Override
	public final void onClick(View button) {
		StabilityDialog owner = this.owner;
		final Context context = this.context;
		final Button[] buttons = this.buttons;
		// The reset has to run before the highlight, because updateButtons rewrites the
		// backgrounds of all five buttons and would overwrite the clicked one if it ran
		// afterwards.
		StabilityDialog.updateButtons(context, buttons);
		owner.selectedMode = mode;
		button.setBackground(DrawableLoader.load(context, R.drawable.theme_2));
	}
}
