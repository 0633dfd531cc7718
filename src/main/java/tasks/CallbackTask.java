package tasks;

import android.content.Context;

import app.battery.BatteryMonitor;

/**
 * A task run on the background executor or handed to a dialog as its callback; kind picks the
 * job and the owner's type. Kind 23: a battery card saw the charger go, so its monitor rereads
 * the battery state. Kinds 24 and 25 (trial consent given for the charge or low alarm) end with
 * the consent dialog's dismiss: nothing here starts a trial.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Context context;

    public CallbackTask(int kind, Object owner, Context context) {
        this.kind = kind;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                ((BatteryMonitor) owner).refresh(context);
                break;
            default:
                break;
        }
    }
}
