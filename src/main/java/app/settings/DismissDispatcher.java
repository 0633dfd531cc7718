/*
 * Dismiss listener that runs a different closing step for each index. It casts target to the type
 * that index expects: StabilityDialog for 0, BatteryCard for 2, and SettingsDialogHelper for 1 and
 * any other value. A target of the wrong type for its index fails with ClassCastException.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.content.DialogInterface;

import app.battery4.AppSettings;
import app.dashboard.BatteryCard;
import app.util.AppUtils;
import cache.ActivityHelper;

public final class DismissDispatcher implements DialogInterface.OnDismissListener {
	public final int index;
	public final Object target;

	public DismissDispatcher(Object target, int index) {
		this.index = index;
		this.target = target;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		switch (index) {
			case 0:
				StabilityDialog dialogHolder = (StabilityDialog) target;
				// The period is written only when the selection changed. Modes 4, 0, 1, 2 and 3
				// map to -1, 1, 3, 7 and 14, and any other mode writes nothing.
				if (dialogHolder.selectedMode != dialogHolder.lastMode) {
					AppSettings settings = dialogHolder.settings;
					if (dialogHolder.selectedMode == 4) {
						settings.setPeriodAutostab(-1);
					} else if (dialogHolder.selectedMode == 0) {
						settings.setPeriodAutostab(1);
					} else if (dialogHolder.selectedMode == 1) {
						settings.setPeriodAutostab(3);
					} else if (dialogHolder.selectedMode == 2) {
						settings.setPeriodAutostab(7);
					} else if (dialogHolder.selectedMode == 3) {
						settings.setPeriodAutostab(14);
					}
				}

				// Runs on every dismiss, whether or not the selection changed.
				StabilityDialog.saveStabilityDate(dialogHolder.settings);
				break;
			case 1:
				ActivityHelper.onDialogClosed((Context) ((SettingsDialogHelper) target).context);
				break;
			case 2:
				BatteryCard batteryCard = (BatteryCard) target;
				// Example: a capacity of 4000 becomes "4000" joined to the mAh unit string.
				batteryCard.capacityText.setText(AppUtils.concatStrings(String.valueOf(batteryCard.settings.batteryCapacity),
						batteryCard.context.getString(R.string.unit_mAh)));
				break;
			default:
				ActivityHelper.onDialogClosed((Context) ((SettingsDialogHelper) target).context);
				break;
		}
	}
}
