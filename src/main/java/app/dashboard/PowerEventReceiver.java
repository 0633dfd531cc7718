/*
 * Passes broadcasts to the BatteryCard by action. Action 0 handles power disconnect. Actions 1
 * (power connect) and 3 (calibration) both refresh the card. Action 2 (the ammeter broadcast)
 * starts the DashboardUpdater sequence.
 */
package app.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.background.BackgroundExecutor;
import app.battery4.AppSettings;

import androidx.core.content.ContextCompat;

public final class PowerEventReceiver extends BroadcastReceiver {
    public final int action;
    public final BatteryCard card;

    public PowerEventReceiver(BatteryCard card, int action) {
        this.action = action;
        this.card = card;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        BatteryCard c = card;
        switch (action) {
            case 0:
                c.onBatteryDisconnected();
                break;
            case 1:
                c.refresh();
                break;
            case 2:
                AppSettings s = c.settings;
                // Without an ammeter, the error dialog is queued on the main thread, but the
                // background sequence still starts either way.
                if (!s.isAmmeterExist) {
                    ContextCompat.getMainExecutor(c.context).execute(new DashboardUpdater(this, 0));
                }
                BackgroundExecutor.execute(new DashboardUpdater(this, 1));
                break;
            default:
                c.refresh();
                break;
        }
    }
}
