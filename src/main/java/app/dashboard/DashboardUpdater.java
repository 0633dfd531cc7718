/*
 * Runs one step of the ammeter setup on the card, selected by step. Step 0 shows an error dialog,
 * 1 is the background sequence, 2 detects current polarity, 3 detects the unit of the current
 * reading, 4 reveals the ampere row, and any other value sets the restart hint. Step 1 schedules
 * steps 2 to 5 on the main thread in that order. It then unregisters the card's receivers and
 * marks the start page as seen. Steps 2 and 3 store their results both in SharedPreferences and on
 * the shared AppSettings object.
 */
package app.dashboard;

import app.battery.BatteryMonitor;
import app.battery4.AppSettings;
import app.battery4.CurrentReader;
import app.settings.SettingsDialogHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.garlanor.obvofen.R;

public final class DashboardUpdater implements Runnable {
    public final int step;
    public final PowerEventReceiver receiver;

    public DashboardUpdater(PowerEventReceiver receiver, int step) {
        this.step = step;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        PowerEventReceiver r = receiver;
        BatteryCard c = r.card;
        switch (step) {
            case 0:
                SettingsDialogHelper dlg = new SettingsDialogHelper(c.context);
                // Queued by the ammeter receiver when the ammeter flag is not set.
                dlg.showErrorDialog(R.string.action_error, R.string.restart_need_5);
                break;
            case 1:
                {
                    // Step 1 runs on BackgroundExecutor, so the two 500 ms pauses do not block the
                    // caller. View updates are handed to ContextCompat.getMainExecutor(ctx).
                    Context ctx = c.context;
                    try {
                        Thread.sleep(500L);
                        // Polarity is read after the first pause and the unit after the second. If
                        // a sleep is interrupted, the step not yet queued is skipped, but steps 4
                        // and 5 still run.
                        ContextCompat.getMainExecutor(ctx).execute(new DashboardUpdater(r, 2));
                        Thread.sleep(500L);
                        ContextCompat.getMainExecutor(ctx).execute(new DashboardUpdater(r, 3));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ContextCompat.getMainExecutor(ctx).execute(new DashboardUpdater(r, 4));
                    ContextCompat.getMainExecutor(ctx).execute(new DashboardUpdater(r, 5));
                    // After this, power and calibration broadcasts no longer update the card.
                    c.unregisterReceivers();
                    AppSettings s = c.settings;
                    SharedPreferences.Editor e = s.prefsEditor;
                    e.putBoolean("isShowedStartPage", true);
                    e.commit();
                    break;
                }
            case 2:
                {
                    TextView tv = c.polarityText;
                    BatteryMonitor mon = c.battery;
                    BatteryManager bm = (BatteryManager) mon.batteryManager;
                    Context ctx_p = c.context;
                    String text;
                    AppSettings s_p;
                    int pol;
                    if (bm != null && (s_p = (AppSettings) mon.settings).isAmmeterExist) {
                        // A positive current while charging, or a negative one while not charging,
                        // gives polarity 1. Any other reading, including zero, gives -1. Example:
                        // not charging with a reading of -350 gives 1 and the charging text.
                        if (mon.isCharging(ctx_p) ? bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) > 0L : bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) < 0L) {
                            pol = 1;
                        } else {
                            pol = -1;
                        }
                        s_p.polarity = pol;
                        SharedPreferences.Editor e_p = s_p.prefsEditor;
                        e_p.putInt("polarity", pol);
                        e_p.commit();
                        boolean charging = pol == 1;
                        text = ctx_p.getString(charging ? R.string.charging : R.string.discharging);
                    } else {
                        // With no BatteryManager or no ammeter, the stored polarity is left
                        // unchanged and the off string is shown.
                        text = ctx_p.getString(R.string.off);
                    }
                    tv.setText(text);
                    break;
                }
            case 3:
                {
                    TextView tv = c.ampereText;
                    BatteryMonitor mon = c.battery;
                    AppSettings s = (AppSettings) mon.settings;
                    String text;
                    Context ctx = c.context;
                    if (s.isAmmeterExist) {
                        Long sample = (Long) mon.sampleCounter;
                        long current;
                        // A nonzero sample from the monitor takes priority over a fresh
                        // BatteryManager reading. A missing manager counts as 0.
                        if (sample != null && sample != 0L) {
                            current = sample;
                        } else {
                            BatteryManager bm = (BatteryManager) mon.batteryManager;
                            current = bm == null ? 0L : bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                        }
                        current = Math.abs(current);
                        SharedPreferences.Editor e = s.prefsEditor;
                        // Math.abs leaves Long.MIN_VALUE negative. MIN_VALUE, MAX_VALUE and zero
                        // are all treated as unusable readings.
                        if (current != 0L && current != Long.MIN_VALUE && current != Long.MAX_VALUE) {
                            // Derives the unit factor of the raw current reading from its magnitude
                            long mult = 1L;
                            // Example: 1,200,000 gives mult 1000 and current 1200, so the unit is
                            // "µA". A reading of 5000 or less keeps mult 1, so the unit is "mA".
                            while (Math.abs(current) > 5000L) {
                                mult *= 1000L;
                                current /= 1000L;
                            }
                            e.putLong("ampere", mult);
                            e.commit();
                            s.ampere = mult;
                            // Each factor of 1000 moves one unit smaller: 1000000 gives nA, and
                            // anything larger falls through to pA.
                            if (mult == 1L) {
                                text = "mA";
                            } else if (mult == 1000L) {
                                text = "\u00b5A";
                            } else if (mult == 1000000L) {
                                text = "nA";
                            } else {
                                text = "pA";
                            }
                        } else {
                            // With no usable reading the factor is fixed at 1000 and shown as µA,
                            // unless CurrentReader returns null.
                            Long reading = CurrentReader.readCurrent();
                            e.putLong("ampere", 1000L);
                            e.commit();
                            s.ampere = 1000L;
                            if (reading == null) {
                                text = ctx.getString(R.string.off);
                            } else {
                                text = "\u00b5A";
                            }
                        }
                    } else {
                        text = ctx.getString(R.string.off);
                    }
                    tv.setText(text);
                    break;
                }
            case 4:
                c.ampereLayout.setVisibility(View.VISIBLE);
                break;
            default:
                c.hintText.setText(R.string.restart_need);
                break;
        }
    }
}
