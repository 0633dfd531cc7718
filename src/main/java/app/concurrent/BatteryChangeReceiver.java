package app.concurrent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlanor.obvofen.AlarmActivity;

/**
 * Plug and unplug broadcasts for the alarm screen (kind 10): plugging in answers the low-battery
 * alarm and unplugging answers the charge alarm, so either closes the screen.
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
        }
    }
}
