package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.battery4.AppSettings;
import app.battery4.PermissionChecker;
import app.concurrent.PendingWorkTask;
import theme.ThemeColors;
import dialogs.BaseDialog;

/**
 * Handles notification switches in three dialog types, chosen by index. Without the permission
 * checked by PermissionChecker, it shows a restart dialog carrying a PendingWorkTask code (5, 6 or
 * 7) and flips the switch back, and nothing is stored. With the permission, it shows or hides the
 * related views, persists the new value and updates the matching AppSettings field.
 */
public final class ToggleSwitchListener implements CompoundButton.OnCheckedChangeListener {

	public final int index;
	public final BaseDialog owner;
	public final Context context;
	public final SwitchCompat switchView;

	public ToggleSwitchListener(BaseDialog dialog, Context context, SwitchCompat switchView, int index) {
		this.index = index;
		this.owner = dialog;
		this.context = context;
		this.switchView = switchView;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SwitchCompat switchView = this.switchView;
		final int index = this.index;
		final Context context = this.context;
		BaseDialog owner = this.owner;

		switch (index) {
			case 0: {
				BeginTimeDialog owner2 = (BeginTimeDialog) owner;
				// Index 0 casts the owner to BeginTimeDialog, index 1 to EndTimeDialog and any
				// other index to TemperatureDialog; a mismatched owner throws ClassCastException.
				boolean permitted = PermissionChecker.hasPermission(context);
				Context ctx2 = context;
				if (!permitted) {
					new SettingsDialogHelper(ctx2).showRestartDialog(new PendingWorkTask(context, 5));
					// The switch is set back to its previous state because no preference was
					// written for the change.
					switchView.setChecked(!isChecked);
				} else {
					// GONE rather than INVISIBLE, so the hidden notification views give up their
					// layout space.
					int visibility = isChecked ? View.VISIBLE : View.GONE;
					owner2.dialog.findViewById(R.id.notificationLayout).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.app_icon6_visible).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.app_icon7_visible).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.approveButton).setVisibility(visibility);
					// The save and cancel buttons need both this switch and the high
					// do-not-disturb setting to be on; if either is off, they are hidden.
					if (isChecked && owner2.settings.dontDisturbHigh) {
						owner2.dialog.findViewById(R.id.buttonSaveTemp).setVisibility(View.VISIBLE);
						owner2.dialog.findViewById(R.id.buttonCancelTemp).setVisibility(View.VISIBLE);
					} else {
						owner2.dialog.findViewById(R.id.buttonSaveTemp).setVisibility(View.GONE);
						owner2.dialog.findViewById(R.id.buttonCancelTemp).setVisibility(View.GONE);
					}
					AppSettings s = owner2.settings;
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putBoolean("isNotifyPercentShowed", isChecked);
					editor.commit();
					s.isNotifyPercentShowed = isChecked;
				}

				// In this case notifyUserAction runs whether or not the permission was present.
				ThemeColors.notifyUserAction(ctx2);
			} break;
			case 1: {
				EndTimeDialog owner2 = (EndTimeDialog) owner;
				if (!PermissionChecker.hasPermission(context)) {
					new SettingsDialogHelper(context).showRestartDialog(new PendingWorkTask(context, 6));
					switchView.setChecked(!isChecked);
				} else {
					int visibility = isChecked ? View.VISIBLE : View.GONE;
					owner2.dialog.findViewById(R.id.notificationLayout).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.app_icon6_visible).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.app_icon7_visible).setVisibility(visibility);
					owner2.dialog.findViewById(R.id.approveButton).setVisibility(visibility);
					if (isChecked && owner2.settings.dontDisturbHigh) {
						owner2.dialog.findViewById(R.id.buttonSaveTemp).setVisibility(View.VISIBLE);
						owner2.dialog.findViewById(R.id.buttonCancelTemp).setVisibility(View.VISIBLE);
					} else {
						owner2.dialog.findViewById(R.id.buttonSaveTemp).setVisibility(View.GONE);
						owner2.dialog.findViewById(R.id.buttonCancelTemp).setVisibility(View.GONE);
					}
					AppSettings s = owner2.settings;
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putBoolean("lowAlarmEnable", isChecked);
					editor.commit();
					s.lowAlarmEnabled = isChecked;
					// In the EndTimeDialog case, notifyUserAction runs only on the permitted path.
					ThemeColors.notifyUserAction(context);
				}
			} break;
			// Any index other than 0 or 1 controls the temperature notification, which toggles
			// only the notificationLayout view.
			default: {
				TemperatureDialog owner2 = (TemperatureDialog) owner;
				if (!PermissionChecker.hasPermission(context)) {
					new SettingsDialogHelper(context).showRestartDialog(new PendingWorkTask(context, 7));
					switchView.setChecked(!isChecked);
				} else {
					int visibility = isChecked ? View.VISIBLE : View.GONE;
					owner2.dialog.findViewById(R.id.notificationLayout).setVisibility(visibility);
					AppSettings s = owner2.settings;
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putBoolean("isNotifyTempShowed", isChecked);
					editor.commit();
					s.isNotifyTempShowed = isChecked;
				}
				// As in case 0, notifyUserAction runs on both the permitted and the denied path.
				ThemeColors.notifyUserAction(context);
			}
		}
	}
}
