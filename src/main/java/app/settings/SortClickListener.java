/*
 * Handles the three SortDialog buttons by type: 0 closes the dialog, 1 turns consumption ordering
 * off and any other type turns it on. A mode change runs only when the stored mode differs. It
 * then commits IS_SORT_BY_CONSUMPTION, updates the shared settings, swaps the two buttons'
 * backgrounds and asks the dialog to re-sort.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.SharedPreferences;
import android.view.View;

import app.battery4.AppSettings;

public final class SortClickListener implements View.OnClickListener {
    public final int type;
    public final SortDialog owner;

    public SortClickListener(SortDialog owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final SortDialog dialog = owner;
        switch (type) {
            case 0: {
                dialog.dialog.dismiss();
                break;
            }
            case 1: {
                // This guard makes a tap on the already active button a no-op, so nothing is
                // written or re-sorted.
                if (dialog.settings.sortByConsumption) {
                    final AppSettings settings = dialog.settings;
                    final SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putBoolean("IS_SORT_BY_CONSUMPTION", false);
                    editor.commit();
                    settings.sortByConsumption = false;
                    // The other button gets the inactive style and the clicked view v the active
                    // one.
                    dialog.dialog.findViewById(R.id.sort_normal_button).setBackgroundResource(R.drawable.btn_dialog3);
                    v.setBackgroundResource(R.drawable.btn_dialog2);
                    dialog.applySort(false);
                }
                break;
            }
            default: {
                if (!dialog.settings.sortByConsumption) {
                    final AppSettings settings = dialog.settings;
                    final SharedPreferences.Editor editor = settings.prefsEditor;
                    editor.putBoolean("IS_SORT_BY_CONSUMPTION", true);
                    editor.commit();
                    settings.sortByConsumption = true;
                    // Mirror of the branch above with the roles of the two buttons reversed.
                    dialog.dialog.findViewById(R.id.sort_timer_button).setBackgroundResource(R.drawable.btn_dialog);
                    v.setBackgroundResource(R.drawable.btn_dialog1);
                    dialog.applySort(true);
                }
                break;
            }
        }
    }
}
