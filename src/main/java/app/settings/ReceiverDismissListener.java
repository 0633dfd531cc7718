/*
 * Unregisters the AlarmSettingsDialog's receiver when its dialog closes, using the context the
 * receiver was registered with.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;

public final class ReceiverDismissListener implements DialogInterface.OnDismissListener {
	public final AlarmSettingsDialog dialogHolder;
	public final Context appContext;

	public ReceiverDismissListener(AlarmSettingsDialog dialogHolder, Context appContext) {
		this.dialogHolder = dialogHolder;
		this.appContext = appContext;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		Context context = this.appContext;
		AlarmSettingsDialog alarmDialog = this.dialogHolder;
		// unregisterReceiver throws when the receiver is not registered, for example on a second
		// dismiss, and that exception is swallowed here.
		try {
			context.unregisterReceiver(alarmDialog.batteryReceiver);
		} catch (Exception ignored) {
		}
	}
}
