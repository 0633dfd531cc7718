/*
 * Handles three switches in a BeginTimeDialog. Each change is written to SharedPreferences under a
 * key chosen by index, mirrored into the owner's AppSettings field, and then reported through
 * ThemeColors.notifyUserAction.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import app.battery4.AppSettings;
import theme.ThemeColors;

public final class NotifyToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final int index;
	public final BeginTimeDialog owner;
	public final Context context;

	public NotifyToggleListener(BeginTimeDialog dialog, Context context, int index) {
		this.index = index;
		this.owner = dialog;
		this.context = context;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		final int index = this.index;
		final Context context = this.context;
		BeginTimeDialog owner = this.owner;

		switch (index) {
			case 0: {
				AppSettings s = owner.settings;
				SharedPreferences.Editor editor = s.prefsEditor;
				// commit writes synchronously before the in-memory field is updated, so the stored
				// value and the field agree once this case returns.
				editor.putBoolean("DONT_DISTURB_HIGH", isChecked);
				editor.commit();
				s.dontDisturbHigh = isChecked;
				// The cancel and save buttons are shown only while the high do-not-disturb option
				// is on; turning it off sets them to GONE, which also removes their space from the
				// layout.
				int visibility = isChecked ? View.VISIBLE : View.GONE;
				owner.dialog.findViewById(R.id.buttonCancelTemp).setVisibility(visibility);
				owner.dialog.findViewById(R.id.buttonSaveTemp).setVisibility(visibility);
				ThemeColors.notifyUserAction(context);
			} break;
			case 1: {
				AppSettings s = owner.settings;
				SharedPreferences.Editor editor = s.prefsEditor;
				editor.putBoolean("BATTERY_FULL", isChecked);
				editor.commit();
				s.batteryFull = isChecked;
				ThemeColors.notifyUserAction(context);
			} break;
			// Any index other than 0 or 1 controls the charge vibration setting.
			default: {
				AppSettings s = owner.settings;
				SharedPreferences.Editor editor = s.prefsEditor;
				editor.putBoolean("IS_NOTIFY_CHARGE_VIBRATION", isChecked);
				editor.commit();
				s.notifyChargeVibration = isChecked;
				ThemeColors.notifyUserAction(context);
			}
		}
	}
}
