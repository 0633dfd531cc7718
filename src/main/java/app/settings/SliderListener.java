/*
 * Drives a seek bar and keeps a label and a separate progress bar in step while it moves. The
 * final value is written to preferences and settings only when the drag ends. Each type casts host
 * to a specific dialog, 0 to BeginTimeDialog, 1 to EndTimeDialog and any other to
 * TemperatureDialog, so a mismatched host throws ClassCastException. Raw progress is offset per
 * type: 60 for type 0, 35 for the temperature type, none for type 1.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.battery4.AppSettings;
import app.util.AppUtils;
import dialogs.BaseDialog;
import theme.ThemeColors;

// type 0: charge percent, 1: low percent, anything else: temperature
public final class SliderListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final BaseDialog host;
    public final TextView label;
    public final ProgressBar progressBar;

    public SliderListener(BaseDialog host, TextView label, ProgressBar progressBar, int type) {
        this.type = type;
        this.host = host;
        this.label = label;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (type) {
            case 0: {
                // Offset of 60: progress 25 is shown as 85 followed by the percent string.
                int value = progress + 60;
                final BeginTimeDialog dlg = (BeginTimeDialog) host;
                label.setText(AppUtils.concatStrings(String.valueOf(value), ((Context) dlg.context).getString(R.string.percent)));
                // The mirror bar is updated on every change, whether or not it came from the user,
                // since fromUser is ignored.
                progressBar.setProgress(progress);
                ThemeColors.notifyUserAction((Context) dlg.context);
                break;
            }
            case 1: {
                final EndTimeDialog dlg = (EndTimeDialog) host;
                label.setText(AppUtils.concatStrings(String.valueOf(progress), ((Context) dlg.context).getString(R.string.percent)));
                progressBar.setProgress(progress);
                ThemeColors.notifyUserAction((Context) dlg.context);
                break;
            }
            default: {
                final TemperatureDialog dlg = (TemperatureDialog) host;
                // Progress is a Celsius offset from 35: progress 5 is 40 °C, which
                // convertTemperature turns into 104 when the unit is Fahrenheit.
                int converted = dlg.convertTemperature(progress + 35);
                label.setText(AppUtils.concatStrings(String.valueOf(converted), "°"));
                progressBar.setProgress(progress);
                ThemeColors.notifyUserAction((Context) dlg.context);
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    /**
     * Saving happens only here, so positions passed through while dragging are displayed but never
     * stored; commit writes synchronously.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (type) {
            case 0: {
                final BeginTimeDialog dlg = (BeginTimeDialog) host;
                // Uses the same +60 offset as the label, so the stored value matches what was last
                // shown.
                dlg.settings.chargePercent = seekBar.getProgress() + 60;
                final AppSettings settings = dlg.settings;
                final SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putInt("chargePercent", settings.chargePercent);
                editor.commit();
                break;
            }
            case 1: {
                final EndTimeDialog dlg = (EndTimeDialog) host;
                // The low percent is stored as raw progress, with no offset.
                dlg.settings.lowPercent = seekBar.getProgress();
                final AppSettings settings = dlg.settings;
                final SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putInt("lowPercent", settings.lowPercent);
                editor.commit();
                break;
            }
            default: {
                final TemperatureDialog dlg = (TemperatureDialog) host;
                // Reuses the 35 offset, storing Celsius rather than the converted display value.
                int newTemp = seekBar.getProgress() + 35;
                final AppSettings settings = dlg.settings;
                final SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putInt("TEMPERATURE_SELECTED", newTemp);
                editor.commit();
                // Unlike the other branches, the preference is written before the in-memory field;
                // both end with the same value.
                settings.temperatureSelected = newTemp;
                break;
            }
        }
    }
}
