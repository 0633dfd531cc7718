/*
 * Holds the settings and dialog for temperature selection and converts Celsius values to the unit
 * chosen in settings; SliderListener uses convertTemperature for its label.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;

import app.battery4.AppSettings;
import dialogs.BaseDialog;

public final class TemperatureDialog extends BaseDialog {

    public static boolean isShowing;
    public final AppSettings settings;
    public Dialog dialog;

    public TemperatureDialog(Context context) {
        super(context);
        settings = AppSettings.getInstance(context);
    }

    // Converts a Celsius value to the selected unit (1 = Fahrenheit, 2 = Kelvin), truncated to a whole number.
    public int convertTemperature(int temperature) {
        // Any unit other than 1 or 2 returns the Celsius input unchanged.
        final int unit = settings.temperature;
        double value;
        if (unit == 1) {
            value = temperature * 9 / 5.0;
            value += 32;
        } else if (unit == 2) {
            value = temperature + 273.15;
        } else {
            return temperature;
        }
        // Scaling by ten, truncating, dividing and casting again drops all decimals: 40 °C in
        // Kelvin is 313.15, then 3131, then 313.1, then 313.
        return (int) ((int) (value * 10) / 10.0);
    }
}
