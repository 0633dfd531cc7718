package app.concurrent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garlanor.obvofen.AlarmActivity;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.service.ForegroundService;

import app.settings.AlarmSettingsDialog;
import app.util.AppUtils;

/**
 * Plug and unplug broadcasts for the alarm screen (kind 10): plugging in answers the low-battery
 * alarm and unplugging answers the charge alarm, so either closes the screen. In the alarm settings
 * (kind 11) a picked sound is stored for the dialog's alarm and shown. On the premium screen
 * (kind 12) the granted access closes it, so the main screen shows its access dialog.
 */
public final class BatteryChangeReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public BatteryChangeReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (kind == 10) {
            AlarmActivity activity = (AlarmActivity) owner;
            boolean connected = Intent.ACTION_POWER_CONNECTED.equals(intent.getAction());
            if (connected == activity.isLowBattery) {
                activity.stopAlarm();
                activity.finish();
            }
        } else if (kind == 11) {
            // A sound picked for the charge alarm or the low alarm, by the dialog's mode.
            AlarmSettingsDialog dialog = (AlarmSettingsDialog) owner;
            String sound = intent.getStringExtra("sound");
            if (dialog.chargeMode) {
                dialog.preferences.chargeAlarmSound = sound;
            } else {
                dialog.preferences.lowAlarmSound = sound;
            }
            dialog.preferences.prefsEditor.putString(dialog.chargeMode ? "chargeAlarmSound" : "lowAlarmSound", sound).commit();
            ((TextView) dialog.dialog.findViewById(R.id.notification_sound_text_view)).setText(AppUtils.getDisplayName(context, sound));
        } else if (kind == 12) {
            ((Activity) owner).finish();
        } else if (owner instanceof ForegroundService) {
            // Kinds 0 to 4 are the service's broadcasts.
            ((ForegroundService) owner).onBroadcast(kind);
        }
    }
}
