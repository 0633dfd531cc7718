/*
 * Checkbox handler that stores a widget display option in the config. Mode 0 toggles the charge
 * indicator and refreshes the preview. Any other mode toggles percent display and then reapplies
 * the text color.
 */
package app.widget;

import android.widget.CompoundButton;

import com.garlanor.obvofen.widget.WidgetConfig;

public final class WidgetCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final WidgetConfig widgetConfig;

    public WidgetCheckListener(WidgetConfig widgetConfig, int mode) {
        this.mode = mode;
        this.widgetConfig = widgetConfig;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WidgetConfig config = this.widgetConfig;
        switch (mode) {
            case 0:
                config.showCharge = isChecked;
                config.updatePreview();
                return;
            default:
                config.isPercent = isChecked;
                String textColor = config.textColor;
                // Calls the text color update with the unchanged color and alpha, the same call
                // the brightness slider makes after it changes the text size.
                config.applyTextColor(config.textAlpha, textColor);
                return;
        }
    }
}
