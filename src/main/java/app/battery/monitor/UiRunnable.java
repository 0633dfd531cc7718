/*
 * Packs four small UI actions into one Runnable, chosen by kind: 0 shows a toast using the
 * BaseDialog's context, 1 sets a BatteryCard's status text, 2 runs PermissionChecker with the
 * adapter's context, and any other value makes a ColorPickerView fire its colour listener with its
 * current colour.
 */
package app.battery.monitor;

import app.battery4.PermissionChecker;
import app.dashboard.BatteryCard;
import app.dashboard.CardPagerAdapter;

import android.content.Context;
import android.widget.Toast;

import com.skydoves.colorpickerview.ColorPickerView;

public final class UiRunnable implements Runnable {
    /**
     * Chooses the case in run; a target of the wrong type fails with ClassCastException only when
     * run executes.
     */
    public final int kind;
    public final Object target;

    public UiRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                // The monitor service; its context field comes from BaseDialog.
                Context context = (Context) ((dialogs.BaseDialog) obj).context;
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, 2131952286, 0).show();
                return;
            case 1:
                BatteryCard batteryCard = (BatteryCard) obj;
                batteryCard.statusText.setText(batteryCard.context.getString(2131952386));
                return;
            case 2:
                PermissionChecker.check(((CardPagerAdapter) obj).context);
                return;
            default:
                ColorPickerView colorPickerView = (ColorPickerView) obj;
                colorPickerView.fireColorListener(colorPickerView.getColor(), true);
                return;
        }
    }
}
