/*
 * Receives the time picked for a do-not-disturb bound. It converts the time to minutes since
 * midnight, shows it in the owner dialog's label, persists it under a FROM or UNTIL key and
 * mirrors it into AppSettings. Index 0 expects a BeginTimeDialog owner and any other index expects
 * an EndTimeDialog; both cases otherwise do the same work.
 */
package app.settings;

import com.garlanor.obvofen.R;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;

import app.battery4.AppSettings;
import app.util.AppUtils;
import dialogs.BaseDialog;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	public final boolean isFrom;
	public final int index;
	public final BaseDialog owner;
	public final Context context;

	public TimeSetListener(BaseDialog dialog, boolean isFrom, Context context, int index) {
		this.index = index;
		this.owner = dialog;
		this.isFrom = isFrom;
		this.context = context;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		final int index = this.index;
		final Context context = this.context;
		final boolean from = this.isFrom;
		BaseDialog owner = this.owner;

		switch (index) {
			case 0: {
				BeginTimeDialog owner2 = (BeginTimeDialog) owner;
				// The time is read from the picker view rather than the callback arguments. For
				// example, 07:30 gives 450, and the range is 0 to 1439.
				int totalMinutes = view.getMinute() + view.getHour() * 60;
				AppSettings s = owner2.settings;
				// When isFrom is true, the value goes to the dontDisturbHigh label, the
				// DONT_DISTURB_HIGH_UNTIL key and dontDisturbUntil. When it is false, it goes to
				// the dontDisturbLow label, the FROM key and dontDisturbFrom.
				if (from) {
					TextView tv2 = (TextView) owner2.dialog.findViewById(R.id.dontDisturbHigh);
					tv2.setText(AppUtils.formatClockFromMinutes(context, totalMinutes));
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putInt("DONT_DISTURB_HIGH_UNTIL", totalMinutes);
					editor.commit();
					s.dontDisturbUntil = totalMinutes;
				} else {
					TextView tv2 = (TextView) owner2.dialog.findViewById(R.id.dontDisturbLow);
					tv2.setText(AppUtils.formatClockFromMinutes(context, totalMinutes));
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putInt("DONT_DISTURB_HIGH_FROM", totalMinutes);
					editor.commit();
					s.dontDisturbFrom = totalMinutes;
				}
			} break;
			default: {
				// This cast throws ClassCastException if the owner passed with a non-zero index is
				// not an EndTimeDialog.
				EndTimeDialog owner2 = (EndTimeDialog) owner;
				int totalMinutes = view.getMinute() + view.getHour() * 60;
				AppSettings s = owner2.settings;
				if (from) {
					TextView tv2 = (TextView) owner2.dialog.findViewById(R.id.dontDisturbHigh);
					tv2.setText(AppUtils.formatClockFromMinutes(context, totalMinutes));
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putInt("DONT_DISTURB_HIGH_UNTIL", totalMinutes);
					editor.commit();
					s.dontDisturbUntil = totalMinutes;
				} else {
					TextView tv2 = (TextView) owner2.dialog.findViewById(R.id.dontDisturbLow);
					tv2.setText(AppUtils.formatClockFromMinutes(context, totalMinutes));
					SharedPreferences.Editor editor = s.prefsEditor;
					editor.putInt("DONT_DISTURB_HIGH_FROM", totalMinutes);
					editor.commit();
					s.dontDisturbFrom = totalMinutes;
				}
			}
		}
	}
}
