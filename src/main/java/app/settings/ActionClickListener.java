/*
 * Dispatches clicks from several settings dialogs using the integer action fixed at construction.
 * Each branch casts the three Object fields to different types, so a listener works only if it was
 * built with the types its action expects. Action 0 checks a typed hex color and moves the picker
 * to it, 1 broadcasts the picked color, 2 saves the battery options and broadcasts a current
 * conversion when dual battery changes, 3 runs a consent callback, 4 saves a typed capacity, and
 * every other action records that the privacy policy was accepted.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.battery4.AppSettings;
import app.dashboard.CardPagerAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.garlanor.obvofen.R;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.Objects;

/**
 * Handles click actions for several app dialogs
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch; any value outside 0 to 4 takes the privacy-policy branch.
     */
    public final int action;
    /**
     * Main object for the branch: the hex field, the picker or options dialog, a
     * SettingsDialogHelper or a CardPagerAdapter, depending on action.
     */
    public final Object target;
    /**
     * Extra object for the branch: the picker view, the setting type string, AppSettings, a
     * Runnable or the title TextView.
     */
    public final Object secondary;
    /**
     * Usually a Context, but the default branch casts it to the agree Button.
     */
    public final Object context;

    /**
     * The parameter order is target, context, secondary, action, which differs from the field
     * order; callers pass, for example, (hexField, context, colorPickerView, 0).
     */
    public ActionClickListener(Object target, Object context, Object secondary, int action) {
        this.action = action;
        this.target = target;
        this.context = context;
        this.secondary = secondary;
    }

    /**
     * Shortcut for the battery options save button; it always builds action 2, with the settings
     * as secondary.
     */
    public ActionClickListener(BatteryOptionsDialog target, AppSettings settings, Context context) {
        this.action = 2;
        this.target = target;
        this.secondary = settings;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            // apply the hex color typed into the text field
            case 0:
                TextInputEditText inputField = (TextInputEditText) target;
                Context activityContext = (Context) context;
                ColorPickerView colorPickerView = (ColorPickerView) secondary;
                // This parse only validates. parseColor throws for text such as "12G" (giving
                // "#12G"), so the user gets a toast and the picker stays as it was. A valid entry
                // such as "FF8800" passes and is parsed again below.
                try {
                    Color.parseColor("#" + inputField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activityContext, R.string.color_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }
                colorPickerView.setInitialColor(Color.parseColor("#" + Objects.requireNonNull(inputField.getText())));
                break;
            // save changed color value
            case 1:
                ColorPickerDialog colorPickerDialog = (ColorPickerDialog) target;
                Context context = (Context) this.context;
                String type = (String) secondary;
                // The dialog is dismissed before the broadcast. The receiver gets the caller
                // string from showColorPicker as type, plus preferenceValue and colorValue as they
                // stand when the button is clicked.
                colorPickerDialog.dialog.dismiss();
                context.sendBroadcast(new Intent()
                        .setAction("com.garlanor.obvofen.ongetcolor")
                        .putExtra("type", type)
                        .putExtra("color", colorPickerDialog.preferenceValue)
                        .putExtra("alpha", colorPickerDialog.colorValue));
                break;
            // save battery option changes
            case 2:
                BatteryOptionsDialog optionsDialog = (BatteryOptionsDialog) target;
                AppSettings settings = (AppSettings) secondary;
                Context appContext = (Context) this.context;
                optionsDialog.dialog.dismiss();
                // voltageFix is copied and saved every time; until now the toggles had changed
                // only the dialog's own fields.
                settings.voltageFix = optionsDialog.voltageFix;
                settings.prefsEditor.putBoolean("voltageFix", settings.voltageFix);
                settings.prefsEditor.commit();
                // This comparison must run before settings.dualBattery is overwritten below.
                // Switching dual battery on (false to true) asks the database to multiply stored
                // current, switching it off asks it to divide, and no change sends nothing.
                if (optionsDialog.dualBattery && !settings.dualBattery) {
                    appContext.sendBroadcast(new Intent()
                            .setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "multiplyCurrent"));
                } else if (!optionsDialog.dualBattery && settings.dualBattery) {
                    appContext.sendBroadcast(new Intent()
                            .setAction("com.garlanor.obvofen.ondatabasefunction")
                            .putExtra("action", "divideCurrent"));
                }
                settings.dualBattery = optionsDialog.dualBattery;
                settings.prefsEditor.putBoolean("dualBattery", settings.dualBattery);
                settings.prefsEditor.commit();
                break;
            // trial consent accepted: close the dialog, then run the callback
            case 3:
                ((SettingsDialogHelper) target).dialog.dismiss();
                ((Runnable) secondary).run();
                break;
            // save the battery capacity typed into the edit dialog; a non-number keeps the old one
            case 4:
                SettingsDialogHelper editHelper = (SettingsDialogHelper) target;
                TextInputEditText capacityField = editHelper.dialog.findViewById(R.id.input_capacity);
                try {
                    // The text is trimmed, so " 4000 " saves 4000. Empty or non-numeric text
                    // throws NumberFormatException, which is swallowed, and the dialog still
                    // closes below.
                    AppSettings.getInstance((Context) this.context).setBatteryCapacity(Integer.parseInt(capacityField.getText().toString().trim()));
                } catch (NumberFormatException e) {
                }
                editHelper.dialog.dismiss();
                break;
            // user accepted privacy policy; hide the button and show thanks
            default:
                // Every action other than 0 to 4 lands here. In this branch context holds the
                // agree Button and secondary holds the title TextView.
                CardPagerAdapter dataModel = (CardPagerAdapter) target;
                Button agreeButton = (Button) this.context;
                TextView titleTextView = (TextView) secondary;
                // The in-memory flag and the stored "privacyPolicy" preference are set together so
                // that they agree.
                dataModel.settings.privacyPolicyAccepted = true;
                dataModel.settings.prefsEditor.putBoolean("privacyPolicy", true);
                dataModel.settings.prefsEditor.commit();
                // GONE removes the button from the layout, so it cannot be pressed again, and the
                // title switches to the thank-you string.
                agreeButton.setVisibility(View.GONE);
                titleTextView.setText(R.string.thank_you);
        }
    }
}
