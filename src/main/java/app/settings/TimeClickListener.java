/*
 * Handles EndTimeDialog buttons by type: 1 opens the picker preset to the start time, any type
 * other than 0 or 1 opens it preset to the end time, and 0 opens alarm settings behind an access
 * check.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import app.battery4.AppSettings;
import tasks.CallbackTask;

public final class TimeClickListener implements View.OnClickListener {
    public final int type;
    public final EndTimeDialog owner;
    public final Context context;

    public TimeClickListener(EndTimeDialog owner, Context context, int type) {
        this.type = type;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                final EndTimeDialog dlg = owner;
                final Context context = this.context;
                final AppSettings settings = dlg.settings;
                // Bought access, or a trial whose testEndTime is not yet past, opens
                // AlarmSettingsDialog. An expired trial shows InfoDialog. Without a purchase and
                // with testEndTime 0, the consent dialog runs with a CallbackTask tagged 25.
                if (settings.accessBought || settings.testEndTime != 0L) {
                    if (!settings.accessBought && settings.testEndTime < System.currentTimeMillis()) {
                        new InfoDialog(context).showDialog();
                    } else {
                        new AlarmSettingsDialog(context).show(false);
                    }
                } else {
                    new SettingsDialogHelper(context).showConsentDialog(new CallbackTask(25, dlg, context));
                }
                break;
            }
            case 1: {
                // false makes showTimePicker preset the picker from dontDisturbFrom; true below
                // uses dontDisturbUntil.
                owner.showTimePicker(context, false);
                break;
            }
            default: {
                owner.showTimePicker(context, true);
                break;
            }
        }
    }
}
