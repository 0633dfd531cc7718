/*
 * Builds the history dialog anew on each showDialog call: the shared database instance loads the
 * stored sessions, HistoryAdapter binds them into a vertical RecyclerView, and the close icon
 * dismisses the dialog.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.battery2.BatteryDatabase;
import app.battery4.HistoryAdapter;
import app.ui.WindowUtils;
import dialogs.BaseDialog;

/**
 * Full-screen list of the recorded charge and discharge sessions, newest first. A row opens its
 * chart through HistoryAdapter.
 */
public final class HistoryDialog extends BaseDialog {

	public HistoryDialog(Context context) {
		super(context);
	}

	public final void showDialog() {
		Context context = (Context) this.context;
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_history);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
		// -1 is MATCH_PARENT for both width and height, so the dialog window spans the whole
		// screen.
		dialog.getWindow().setLayout(-1, -1);
		BatteryDatabase database = BatteryDatabase.getInstance(context);
		RecyclerView list = dialog.findViewById(R.id.history_list);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.setAdapter(new HistoryAdapter(database, database.loadHistory(context), context));
		dialog.findViewById(R.id.close_icon).setOnClickListener(view -> dialog.dismiss());
		dialog.show();
	}
}
