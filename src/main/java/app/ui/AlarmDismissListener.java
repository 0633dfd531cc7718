/*
 * Handles the alarm screen buttons, with actionType fixed per button at construction: 0 only stops
 * the alarm, 1 also turns off the matching alarm setting for good, and any other value mutes the
 * matching notifier sound. Every path ends with stopAlarm and then finish.
 */
package app.ui;

import app.battery4.AppSettings;
import app.battery4.BatteryNotifier;

import android.content.SharedPreferences;
import android.view.View;

import com.garlanor.obvofen.AlarmActivity;

// Click listener for the alarm screen buttons
public final class AlarmDismissListener implements View.OnClickListener {

    public final AlarmActivity activity;
    public final int actionType;

    public AlarmDismissListener(AlarmActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        switch (actionType) {
            case 0:
                // Stop the alarm and close the screen
                activity.stopAlarm();
                activity.finish();
                break;

            case 1:
                // Disable alarm button
                if (activity.isLowBattery) {
                    // Turn off the low battery alarm
                    AppSettings settings = activity.settings;
                    // The preference and the in-memory AppSettings field are written together so
                    // both agree; commit writes synchronously on the calling thread.
                    SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putBoolean("lowAlarm", false);
                    editor.commit();
                    settings.lowAlarm = false;
                } else {
                    // Turn off the charging alarm
                    AppSettings settings = activity.settings;
                    SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putBoolean("chargeAlarm", false);
                    editor.commit();
                    settings.chargeAlarm = false;
                }
                activity.stopAlarm();
                activity.finish();
                break;

            default:
                if (activity.isLowBattery) {
                    // These are static flags, so the change applies process-wide and is not saved
                    // to preferences.
                    BatteryNotifier.playDischargeSound = false;
                } else {
                    BatteryNotifier.playChargeSound = false;
                }

                activity.stopAlarm();
                activity.finish();
                break;
        }
    }
}
