/*
 * Builds the battery card shown on the last onboarding page and keeps it current. It binds the
 * views from card_battery, wires the start and edit buttons to ActionClickListener, and registers
 * four PowerEventReceiver instances on the application context. Power-connected and calibration
 * broadcasts call refresh, and power-disconnected calls onBatteryDisconnected. The ammeter
 * broadcast starts the DashboardUpdater steps that fill in polarity and current units. The
 * receivers stay registered until unregisterReceivers runs, which DashboardUpdater step 1 does.
 */
package app.dashboard;

import app.background.BackgroundExecutor;
import app.battery.BatteryMonitor;
import app.battery.monitor.UiRunnable;
import app.battery4.AppSettings;
import tasks.CallbackTask;
import app.util.AppUtils;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.garlanor.obvofen.R;

public final class BatteryCard {
    public final TextView ampereText;
    public final RelativeLayout ampereLayout;
    public final BatteryMonitor battery;
    public final TextView capacityText;
    public final Context context;
    public final TextView hintText;
    public final TextView modelText;
    public final TextView polarityText;
    public final TextView statusText;
    public final LinearLayout statusLayout;
    public final AppSettings settings;
    public final View root;
    /**
     * The int given to each receiver selects its branch in PowerEventReceiver.onReceive, so each
     * value must match the filter it is registered with below.
     */
    public final PowerEventReceiver disconnectReceiver = new PowerEventReceiver(this, 0);
    public final PowerEventReceiver connectReceiver = new PowerEventReceiver(this, 1);
    public final PowerEventReceiver ammeterReceiver = new PowerEventReceiver(this, 2);
    public final PowerEventReceiver calibrationReceiver = new PowerEventReceiver(this, 3);

    public BatteryCard(LayoutInflater li, ViewGroup parent, Context ctx) {
        AppSettings s = AppSettings.getInstance(ctx);
        this.settings = s;
        this.context = ctx;
        View v = li.inflate(R.layout.card_battery, parent, false);
        this.root = v;
        BatteryMonitor bm = BatteryMonitor.getInstance(ctx);
        this.battery = bm;
        this.modelText = v.findViewById(R.id.modelText);
        this.polarityText = v.findViewById(R.id.polarityText);
        this.ampereText = v.findViewById(R.id.ampereText);
        this.statusText = v.findViewById(R.id.statusText);
        this.capacityText = v.findViewById(R.id.capacityText);
        this.hintText = v.findViewById(R.id.hintText);
        this.statusLayout = v.findViewById(R.id.statusLayout);
        this.ampereLayout = v.findViewById(R.id.ampereLayout);
        this.root.findViewById(R.id.startButton).setOnClickListener(new ActionClickListener(this, 0));
        this.root.findViewById(R.id.editButton).setOnClickListener(new ActionClickListener(this, 1));
        // The two app-defined actions are registered not exported, so other apps cannot send to
        // them. The system power actions are registered exported so the system's broadcasts are
        // delivered.
        ContextCompat.registerReceiver(ctx.getApplicationContext(), this.ammeterReceiver, new IntentFilter("com.garlanor.obvofen.onammeterexist"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(ctx.getApplicationContext(), this.calibrationReceiver, new IntentFilter("com.garlanor.obvofen.calibration"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(ctx.getApplicationContext(), this.disconnectReceiver, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"), ContextCompat.RECEIVER_EXPORTED);
        ContextCompat.registerReceiver(ctx.getApplicationContext(), this.connectReceiver, new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"), ContextCompat.RECEIVER_EXPORTED);
        // refresh runs last, after every view field is bound, because it writes to the model,
        // capacity and status views.
        refresh();
    }

    public final void onBatteryDisconnected() {
        BatteryMonitor mon = this.battery;
        Context ctx = this.context;
        // This runs from refresh when not charging and from the disconnect receiver, so each call
        // queues a fresh background task and main-thread runnable.
        BackgroundExecutor.execute(new CallbackTask(23, mon, ctx));
        ContextCompat.getMainExecutor(ctx).execute(new UiRunnable(this, 1));
        // Hides the charging status while unplugged.
        this.statusLayout.setVisibility(View.GONE);
    }

    public final void refresh() {
        Context ctx = this.context;
        TextView model_tv = this.modelText;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String mlow = model.toLowerCase();
        // If the model already starts with the manufacturer (ignoring case), only the model is
        // shown. Otherwise the manufacturer comes first, followed by a space and the model.
        String modText = mlow.startsWith(manufacturer.toLowerCase()) ? AppUtils.capitalize(model) : AppUtils.capitalize(manufacturer) + " " + model;
        model_tv.setText(modText);
        TextView cap_tv = this.capacityText;
        BatteryMonitor mon = this.battery;
        double cap = BatteryMonitor.getDesignCapacity(ctx);
        // A power-profile capacity of 0 falls back to estimateCapacity. The result is truncated
        // to int before it is stored and shown.
        if (cap == 0) {
            cap = BatteryMonitor.estimateCapacity(ctx);
        }
        AppSettings s = AppSettings.getInstance(ctx);
        // A capacity already stored (by the first refresh or from the card's edit dialog) is kept.
        int capInt = s.sharedPreferences.contains("batteryCapacity") ? s.batteryCapacity : (int) cap;
        // The capacity is written back even when the stored value is kept. Example: with no stored
        // value and a design capacity of 4000.7, the card stores and shows 4000 followed by the
        // mAh string.
        s.setBatteryCapacity(capInt);
        cap_tv.setText(capInt + ctx.getString(R.string.mAh));
        if (mon.isCharging(ctx)) {
            this.statusText.setText(ctx.getString(R.string.status_charging));
            this.statusLayout.setVisibility(View.VISIBLE);
        } else {
            this.onBatteryDisconnected();
        }
    }

    /**
     * Each receiver is unregistered from the application context it was registered on. Any
     * exception is swallowed and skips the calls after it.
     */
    public final void unregisterReceivers() {
        Context ctx = this.context;
        try {
            ctx.getApplicationContext().unregisterReceiver(this.connectReceiver);
            ctx.getApplicationContext().unregisterReceiver(this.ammeterReceiver);
            ctx.getApplicationContext().unregisterReceiver(this.calibrationReceiver);
            ctx.getApplicationContext().unregisterReceiver(this.disconnectReceiver);
        } catch (Exception e) {}
    }
}
