/*
 * Shows the alarm settings dialog for either the charge alarm or the low-battery alarm, chosen by
 * the flag passed to show. The flag is kept in chargeMode, which the AlarmSwitchListener instances
 * read when a switch is toggled, not when they are created, to choose which AppSettings fields and
 * keys to write. The dialog and its broadcast receiver are set up when the dialog is built, and
 * ReceiverDismissListener unregisters the receiver when the dialog is dismissed.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.core.content.ContextCompat;

import dialogs.BaseDialog;
import app.battery4.AppSettings;
import app.concurrent.BatteryChangeReceiver;
import app.ui.WindowUtils;
import app.util.AppUtils;

public final class AlarmSettingsDialog extends BaseDialog {
	/**
	 * Static, so it is shared by every instance. While it is true, show returns at once and
	 * changes nothing.
	 */
	public static boolean isShowing;
	/**
	 * Registered in show only when a new dialog is built, and unregistered by
	 * ReceiverDismissListener on dismiss.
	 */
	public final BatteryChangeReceiver batteryReceiver = new BatteryChangeReceiver(this, 11);
	public final AppSettings preferences;
	public Dialog dialog;
	public boolean chargeMode;

	public AlarmSettingsDialog(Context context) {
		super(context);
		preferences = AppSettings.getInstance(context);
	}

	public final void show(boolean chargeMode) {
		if (isShowing) {
			return;
		} else {
			this.chargeMode = chargeMode;
			// The flag is raised before any view work. ResetFlagTask is started with code 2 and a
			// 500 ms delay.
			isShowing = true;
			ResetFlagTask resetFlagTask = new ResetFlagTask(this, 2);
			resetFlagTask.setDelay(500);
			resetFlagTask.start();
			Context context = (Context) this.context;
			boolean dialogInitialized = dialog != null;
			// The dialog is built once per context and reused afterwards
			if (!dialogInitialized || dialog.getContext() != context) {
				dialog = new Dialog(context);
				dialog.setContentView(R.layout.alarm_settings);
				WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
				dialog.getWindow().setLayout(-1, -1);
				IntentFilter broadcastIntentFilter = new IntentFilter("com.garlanor.obvofen.onsoundgot");
				// Registered as not exported, so other apps cannot deliver broadcasts to it. The
				// filter holds a single custom action.
				ContextCompat.registerReceiver(context, batteryReceiver, broadcastIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
				dialog.setOnDismissListener(new ReceiverDismissListener(this, context));
			}
			// Each value below comes from the charge field when chargeMode is true and from the
			// low-battery field otherwise.
			dialog.show();
			context = (Context) this.context;
			SwitchCompat aSwitch = dialog.findViewById(R.id.alarm_switch);
			aSwitch.setChecked(chargeMode ? preferences.chargeAlarm : preferences.lowAlarm);
			// The value text and sound card are shown only while the selected alarm is on, which
			// matches what AlarmSwitchListener case 0 does on a toggle.
			if (chargeMode ? preferences.chargeAlarm : preferences.lowAlarm) {
				dialog.findViewById(R.id.alarm_value_text_view).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.sound_card).setVisibility(View.VISIBLE);
			} else {
				dialog.findViewById(R.id.alarm_value_text_view).setVisibility(View.GONE);
				dialog.findViewById(R.id.sound_card).setVisibility(View.GONE);
			}
			SwitchCompat alarmRepeatSwitch = dialog.findViewById(R.id.alarm_repeat_switch);
			alarmRepeatSwitch.setChecked(chargeMode ? preferences.chargeAlarmRepeatSound : preferences.lowAlarmRepeatSound);
			SwitchCompat alarmVibrationSwitch = dialog.findViewById(R.id.alarm_vibration_switch);
			alarmVibrationSwitch.setChecked(chargeMode ? preferences.alarmChargeVibration : preferences.alarmDischargeVibration);
			SwitchCompat switchCompat = dialog.findViewById(R.id.alarm_screen_switch);
			switchCompat.setChecked(chargeMode ? preferences.chargeAlarmScreen : preferences.lowAlarmScreen);
			((TextView) dialog.findViewById(R.id.notification_sound_text_view)).setText(AppUtils.getDisplayName(context,
					chargeMode ? preferences.chargeAlarmSound : preferences.lowAlarmSound));
			// Listeners are attached after the states are set. On a reused dialog, the listeners
			// from the previous show are still attached during the setChecked calls above, and
			// they read the new chargeMode.
			SwitchCompat soundEnabledSwitch = dialog.findViewById(R.id.alarm_switch);
			// Indexes 0 to 3 select the alarm, screen, repeat and vibration branches of
			// AlarmSwitchListener.
			soundEnabledSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this, context, 0));
			switchCompat = dialog.findViewById(R.id.alarm_screen_switch);
			switchCompat.setOnCheckedChangeListener(new AlarmSwitchListener(this, context, 1));

			alarmRepeatSwitch = dialog.findViewById(R.id.alarm_repeat_switch);
			alarmRepeatSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this, context, 2));

			alarmVibrationSwitch = dialog.findViewById(R.id.alarm_vibration_switch);
			alarmVibrationSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this, context, 3));

			// Codes 1, 2 and 3 are passed to MainActionClickListener for the screen, value and
			// sound rows.
			dialog.findViewById(R.id.alarm_screen_select).setOnClickListener(new MainActionClickListener(context, 1));

			dialog.findViewById(R.id.alarm_value_select).setOnClickListener(new MainActionClickListener(context, 2));

			dialog.findViewById(R.id.alarm_sound_select).setOnClickListener(new MainActionClickListener(context, 3));
			dialog.findViewById(R.id.close_icon).setOnClickListener(v -> dialog.dismiss());
		}

	}
}
