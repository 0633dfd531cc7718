/*
 * Receives color picks or click-action choices for the widget configuration screen and writes them
 * into its config. Mode 0 handles color results and then refreshes the preview. Any other mode
 * stores the chosen click action and updates that setting.
 */
package app.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlanor.obvofen.widget.WidgetConfig;

import java.util.Objects;

public final class WidgetBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public final WidgetConfig widgetConfig;

    public WidgetBroadcastReceiver(WidgetConfig widgetConfig, int mode) {
        super();
        this.mode = mode;
        this.widgetConfig = widgetConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetConfig config = this.widgetConfig;
        switch (mode) {
            case 0:
                // The type extra selects ring or line. Any other type, including a missing one,
                // falls through to the text color branch.
                if (Objects.equals(intent.getStringExtra("type"), "ring")) {
                    // The color extra is stored with a leading hash. If it is absent, string
                    // concatenation yields "#null". A missing alpha extra defaults to 0.
                    config.ringColor = "#" + intent.getStringExtra("color");
                    config.ringAlpha = intent.getIntExtra("alpha", 0);
                } else if (Objects.equals(intent.getStringExtra("type"), "line")) {
                    config.lineColor = "#" + intent.getStringExtra("color");
                    config.lineAlpha = intent.getIntExtra("alpha", 0);
                } else {
                    config.textAlpha = intent.getIntExtra("alpha", 0);
                    config.textColor = "#" + intent.getStringExtra("color");
                }
                config.updatePreview();
                return;
            default:
                // A missing value extra gives click action 0.
                config.clickAction = intent.getIntExtra("value", 0);
                config.updateClickAction();
                return;
        }
    }
}
