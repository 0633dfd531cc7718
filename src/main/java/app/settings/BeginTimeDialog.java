/*
 * Opens a system time picker preset to one end of the do-not-disturb window, which settings keep
 * as minutes past midnight. The chosen time goes to a TimeSetListener tagged 0, and the
 * AppSettings fetched once in the constructor is reused.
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

public final class BeginTimeDialog extends BaseDialog {

    public static boolean isShowing;
    public final AppSettings settings;
    public Dialog dialog;

    public BeginTimeDialog(Context context) {
        super(context);
        settings = AppSettings.getInstance(context);
    }

    public void showTimePicker(Context context, boolean isEnd) {
        final AppSettings settings = this.settings;
        // isEnd picks dontDisturbUntil, otherwise dontDisturbFrom; both are minutes since
        // midnight.
        final int totalMinutes = isEnd ? settings.dontDisturbUntil : settings.dontDisturbFrom;
        // Splits the minutes into hour and minute without using %: 1335 gives hour 22 and minute
        // 1335 - 1320 = 15.
        final int[] time = new int[]{totalMinutes / 60, totalMinutes - ((totalMinutes / 60) * 60)};
        // Tag 0 tells TimeSetListener this caller apart from EndTimeDialog, which passes 1.
        TimePickerDialog.OnTimeSetListener onTimeSet = new TimeSetListener(this, isEnd, context, 0);
        boolean is24Hour = true;
        // If the system format lookup throws, the picker keeps the 24-hour default.
        try {
            is24Hour = DateFormat.is24HourFormat(context);
        } catch (Exception e) {}
        new TimePickerDialog(context, R.style.DialogStyle2, onTimeSet, time[0], time[1], is24Hour).show();
        ThemeColors.notifyUserAction(context);
    }
}
