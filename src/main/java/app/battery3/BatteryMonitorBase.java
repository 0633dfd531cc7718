package app.battery3;

import android.content.Context;

import dialogs.BaseDialog;

// Base of the battery monitor; holds one receiver per broadcast kind.
public abstract class BatteryMonitorBase extends BaseDialog {

    public BatteryMonitorBase(Context context) {
        super(context);
    }

    /**
     * Each field fixes its receiver's kind. The receivers keep this reference, and kinds 2 to 5
     * cast it to BatteryMonitor when a broadcast arrives.
     */
    public final BatteryEventReceiver connectReceiver = new BatteryEventReceiver(this, 0);
    public final BatteryEventReceiver disconnectReceiver = new BatteryEventReceiver(this, 1);
    public final BatteryEventReceiver sampleReceiver = new BatteryEventReceiver(this, 2);
    public final BatteryEventReceiver sessionReceiver = new BatteryEventReceiver(this, 3);
    public final BatteryEventReceiver timeCheckReceiver = new BatteryEventReceiver(this, 4);
    public final BatteryEventReceiver levelReceiver = new BatteryEventReceiver(this, 5);

    /**
     * Called by the kind 0 receiver. onDisconnect is called by kind 1.
     */
    public abstract void onConnect();

    public abstract void onDisconnect();
}
