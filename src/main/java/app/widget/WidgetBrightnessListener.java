/*
 * Seek bar listener that turns the slider position into the widget config's text size and mirrors
 * that position onto a second progress bar. It then reapplies the current text color and alpha so
 * the config applies the change.
 */
package app.widget;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.garlanor.obvofen.widget.WidgetConfig;

public final class WidgetBrightnessListener implements SeekBar.OnSeekBarChangeListener {
    public final WidgetConfig widgetConfig;
    public final ProgressBar progressBar;

    public WidgetBrightnessListener(WidgetConfig widgetConfig, ProgressBar progressBar) {
        this.widgetConfig = widgetConfig;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps each slider step to 10 units above a base of 106, so position 0 gives 106 and
        // position 3 gives 136. The value is read from the bar itself, not from the progress
        // argument.
        int value = (seekBar.getProgress() * 10) + 106;
        WidgetConfig config = this.widgetConfig;
        config.textSize = value;
        progressBar.setProgress(seekBar.getProgress());
        String textColor = config.textColor;
        config.applyTextColor(config.textAlpha, textColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
