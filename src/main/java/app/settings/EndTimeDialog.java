/*
 * Shows a time picker for the do-not-disturb start or end the same way BeginTimeDialog does, but
 * tags its TimeSetListener with 1. Its settings and dialog fields are also read by SwitchListener,
 * TimeClickListener and SliderListener type 1.
 */
package app.settings;

import com.garlanor.obvofen.R;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import app.battery4.AppSettings;
import dialogs.BaseDialog;
import theme.ThemeColors;

public final class EndTimeDialog extends BaseDialog {

    public static boolean isShowing;
    public final AppSettings settings;
    public Dialog dialog;

    public EndTimeDialog(Context context) {
        super(context);
        settings = AppSettings.getInstance(context);
    }

    public void showTimePicker(Context context, boolean isEnd) {
        final AppSettings settings = this.settings;
        final int totalMinutes = isEnd ? settings.dontDisturbUntil : settings.dontDisturbFrom;
        // The remainder is computed by hand: 450 minutes gives hour 7 and minute 450 - 420 = 30.
        final int[] time = new int[]{totalMinutes / 60, totalMinutes - ((totalMinutes / 60) * 60)};
        // Tag 1 lets TimeSetListener tell this caller apart from BeginTimeDialog's 0.
        TimePickerDialog.OnTimeSetListener listener = new TimeSetListener(this, isEnd, context, 1);
        boolean is24Hour = true;
        // On any exception the picker falls back to 24-hour display.
        try {
            is24Hour = DateFormat.is24HourFormat(context);
        } catch (Exception e) {}
        new TimePickerDialog(context, R.style.DialogStyle2, listener, time[0], time[1], is24Hour).show();
        ThemeColors.notifyUserAction(context);
    }
}
