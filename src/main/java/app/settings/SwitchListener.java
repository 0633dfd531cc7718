/*
 * Saves switch states for EndTimeDialog by type. Type 0 stores DONT_DISTURB_HIGH and shows or
 * hides the save and cancel temperature buttons to match. Any other type stores
 * IS_NOTIFY_DISCHARGE_VIBRATION. Each branch commits the preference, then updates the in-memory
 * settings field so other readers see it at once, and ends with ThemeColors.notifyUserAction.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import app.battery4.AppSettings;
import theme.ThemeColors;

public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final EndTimeDialog owner;
    public final Context context;

    public SwitchListener(EndTimeDialog owner, Context context, int type) {
        this.type = type;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0: {
                final AppSettings settings = owner.settings;
                final SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putBoolean("DONT_DISTURB_HIGH", isChecked);
                editor.commit();
                settings.dontDisturbHigh = isChecked;
                // Needs owner.dialog to be created already; findViewById is called on it directly.
                final Dialog dialog = owner.dialog;
                // GONE rather than INVISIBLE also takes the buttons out of the layout while the
                // switch is off.
                dialog.findViewById(R.id.buttonSaveTemp).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                dialog.findViewById(R.id.buttonCancelTemp).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ThemeColors.notifyUserAction(context);
                break;
            }
            default: {
                final AppSettings settings = owner.settings;
                final SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putBoolean("IS_NOTIFY_DISCHARGE_VIBRATION", isChecked);
                editor.commit();
                settings.notifyDischargeVibration = isChecked;
                ThemeColors.notifyUserAction(context);
                break;
            }
        }
    }
}
