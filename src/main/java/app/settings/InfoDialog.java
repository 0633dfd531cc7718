/*
 * Shows the info dialog, guarded by the static isShowing flag so that a second call while the flag
 * is set does nothing. It wires the buttons: the info icon to ContextButtonListener code 3, and
 * both the OK frame and the close icon to DialogDismissClickListener.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Dialog;
import android.content.Context;

import dialogs.BaseDialog;
import app.ui.WindowUtils;

public final class InfoDialog extends BaseDialog {
	public static boolean isShowing;

	public final void showDialog() {
		if (isShowing) {
			return;
		} else {
			// ResetFlagTask is started with code 27 and a 500 ms delay. A new Dialog is built on
			// each show.
			isShowing = true;
			ResetFlagTask resetFlagTask = new ResetFlagTask(this, 27);
			resetFlagTask.setDelay(500);
			resetFlagTask.start();
			Context context = (Context) this.context;
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.info_dialog);
			WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
			dialog.getWindow().setLayout(-1, -1);
			dialog.findViewById(R.id.info_icon).setOnClickListener(new ContextButtonListener(3, this, context));
			dialog.findViewById(R.id.dialog_action_ok_frame).setOnClickListener(new DialogDismissClickListener(this, 0));
			dialog.findViewById(R.id.info_close_icon).setOnClickListener(new DialogDismissClickListener(this, 1));
			dialog.show();
		}

	}

	public InfoDialog(Object context) {
		super(context);
	}
}
