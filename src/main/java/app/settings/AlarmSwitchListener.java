/*
 * Saves one alarm switch toggle to AppSettings. The charge or low-battery key is chosen from the
 * dialog's chargeMode at the moment of the change. Each branch writes the preference, commits it
 * synchronously and mirrors the value into the in-memory AppSettings field, then calls
 * ThemeColors.notifyUserAction.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import app.battery4.AppSettings;
import theme.ThemeColors;

public final class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {
	public final int switchIndex;
	public final AlarmSettingsDialog dialogHolder;
	public final Context appContext;

	public AlarmSwitchListener(AlarmSettingsDialog dialogHolder, Context appContext, int switchIndex) {
		this.switchIndex = switchIndex;
		this.dialogHolder = dialogHolder;
		this.appContext = appContext;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// switchIndex picks the branch: 0 is alarm on or off, 1 is screen, 2 is repeat sound, and
		// any other value takes the vibration branch.
		int index = this.switchIndex;
		Context context = this.appContext;
		AlarmSettingsDialog dialog = this.dialogHolder;
		AppSettings preferences = dialog.preferences;
		switch (index) {
			case 0:
				if (dialog.chargeMode) {
					preferences.prefsEditor.putBoolean("chargeAlarm", isChecked);
					// commit writes synchronously, so the value is stored before the in-memory
					// field and the views change.
					preferences.prefsEditor.commit();
					preferences.chargeAlarm = (isChecked);
				} else {
					preferences.prefsEditor.putBoolean("lowAlarm", isChecked);
					preferences.prefsEditor.commit();
					preferences.lowAlarm = (isChecked);
				}
				// Example: with chargeMode true and isChecked false, chargeAlarm becomes false and
				// the value text is hidden. The sound card follows isChecked directly, which gives
				// the same result.
				if ((!dialog.chargeMode && preferences.lowAlarm) || (dialog.chargeMode && preferences.chargeAlarm))
					dialog.dialog.findViewById(R.id.alarm_value_text_view).setVisibility(View.VISIBLE);
				else
					dialog.dialog.findViewById(R.id.alarm_value_text_view).setVisibility(View.GONE);
				if (isChecked)
					dialog.dialog.findViewById(R.id.sound_card).setVisibility(View.VISIBLE);
				else
					dialog.dialog.findViewById(R.id.sound_card).setVisibility(View.GONE);
				ThemeColors.notifyUserAction(context);
				break;
			case 1:
				if (dialog.chargeMode) {
					preferences.chargeAlarmScreen = (isChecked);
					preferences.prefsEditor.putBoolean("chargeAlarmScreen", isChecked);
					preferences.prefsEditor.commit();
				} else {
					preferences.lowAlarmScreen = (isChecked);
					preferences.prefsEditor.putBoolean("lowAlarmScreen", isChecked);
					preferences.prefsEditor.commit();
				}
				ThemeColors.notifyUserAction(context);
				break;
			case 2:
				if (dialog.chargeMode) {
					preferences.prefsEditor.putBoolean("IS_CHARGE_ALARM_REPEAT_SOUND", isChecked);
					preferences.prefsEditor.commit();
					preferences.chargeAlarmRepeatSound = (isChecked);
				} else {
					preferences.prefsEditor.putBoolean("IS_LOW_ALARM_REPEAT_SOUND", isChecked);
					preferences.prefsEditor.commit();
					preferences.lowAlarmRepeatSound = (isChecked);
				}

				ThemeColors.notifyUserAction(context);
				break;
			// AlarmSettingsDialog reaches this branch with index 3.
			default:
				if (dialog.chargeMode) {
					preferences.prefsEditor.putBoolean("IS_ALARM_CHARGE_VIBRATION", isChecked);
					preferences.prefsEditor.commit();
					preferences.alarmChargeVibration = (isChecked);
				} else {
					preferences.prefsEditor.putBoolean("IS_ALARM_DISCHARGE_VIBRATION", isChecked);
					preferences.prefsEditor.commit();
					preferences.alarmDischargeVibration = (isChecked);
				}
				ThemeColors.notifyUserAction(context);
				break;
		}
	}
}
