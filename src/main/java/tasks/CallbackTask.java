package tasks;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.battery.BatteryMonitor;
import app.settings.SettingsDialog;

/**
 * A task run on the background executor or handed to a dialog as its callback; kind picks the
 * job and the owner's type. Kind 23: a battery card saw the charger go, so its monitor rereads
 * the battery state. Kinds 24 and 25 (trial consent given for the charge or low alarm) end with
 * the consent dialog's dismiss: nothing here starts a trial. Kind 26: the health tab's recalculate
 * button; the tab's figures are rebuilt from the database behind its progress dialog, which then
 * closes.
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
            case 26:
                SettingsDialog progress = (SettingsDialog) owner;
                progress.owner.reloadAll(context);
                ContextCompat.getMainExecutor(context).execute(progress.dialog::dismiss);
                break;
            default:
                break;
        }
    }
}
