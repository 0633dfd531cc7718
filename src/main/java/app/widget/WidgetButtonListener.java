/*
 * One click handler shared by the buttons of the widget configuration screen; the action code
 * fixed at construction selects what a click does. The codes cover: reloading the background
 * (after asking for storage read permission if needed), clearing a stored widget flag, a theme
 * chooser dialog, three color pickers, saving and finishing, and cancelling. Any other code opens
 * the premium screen. Saving writes each setting under a key suffixed with the widget id, redraws
 * the widget with current battery data, and returns the id as the activity result.
 */
package app.widget;

import app.settings.ColorPickerDialog;
import app.settings.DismissClickListener2;
import app.settings.FlagResetTask;
import app.settings.ThemeClickListener2;
import app.settings.SettingsDialogHelper;

import app.battery4.PermissionChecker;
import app.battery4.AppSettings;

import app.battery.BatteryMonitor;

import app.ui.WindowUtils;

import androidx.core.app.ActivityCompat;

import app.graphics.DrawableLoader;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.garlanor.obvofen.R;
import com.garlanor.obvofen.inapp2.PremiumActivity;
import com.garlanor.obvofen.widget.Widget;
import com.garlanor.obvofen.widget.WidgetConfig;

public final class WidgetButtonListener implements View.OnClickListener {
    public final int action;
    public final WidgetConfig widgetConfig;

    public WidgetButtonListener(WidgetConfig widgetConfig, int action) {
        this.action = action;
        this.widgetConfig = widgetConfig;
    }

    @Override
    public void onClick(View v) {
        WidgetConfig config = this.widgetConfig;
        switch (action) {
            case 0:
                // With permission granted, the background is reloaded. Otherwise permission is
                // requested with request code 1, and the answer is delivered to the activity's
                // permission result callback.
                if (PermissionChecker.hasPermission(config)) {
                    config.refreshBackground();
                    return;
                } else if (!PermissionChecker.hasPermission(config)) {
                    ActivityCompat.requestPermissions(config, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    return;
                } else {
                    return;
                }
            case 1:
                // Writes false to both the stored preference and the in-memory flag so the two
                // agree, then reloads the background. commit writes synchronously.
                AppSettings settings = config.settings;
                SharedPreferences.Editor editor = settings.prefsEditor;
                editor.putBoolean("isGoodWidget", false);
                editor.commit();
                settings.isGoodWidget = false;
                config.refreshBackground();
                return;
            case 2:
                SettingsDialogHelper dialogs = new SettingsDialogHelper(config);
                // The current click action decides which theme tile is highlighted and which tiles
                // receive listeners.
                int action = config.clickAction;
                // Debounce: the flag is cleared again by the reset task after a short delay
                if (!SettingsDialogHelper.clickLocked) {
                    SettingsDialogHelper.clickLocked = true;
                    FlagResetTask resetTask = new FlagResetTask(4);
                    resetTask.setDelay(500);
                    resetTask.start();
                    Context context = (Context) dialogs.context;
                    // The dialog is built only when none exists or it belongs to a different
                    // context; otherwise the existing dialog is shown as it is.
                    if (dialogs.dialog == null || dialogs.dialog.getContext() != context) {
                        dialogs.dialog = new Dialog(context);
                        dialogs.dialog.setContentView(R.layout.dialog_widget_click);
                        WindowUtils.setBackgroundColor(dialogs.dialog.getWindow(), 0);
                        // -1 for both dimensions is MATCH_PARENT, so the dialog window fills the
                        // screen.
                        dialogs.dialog.getWindow().setLayout(-1, -1);
                        Dialog dialog = dialogs.dialog;
                        if (dialog != null) {
                            // Action 1 highlights the light tile and 2 the two-color tile. Any
                            // other value, including 0, highlights the dark tile.
                            if (action == 1) {
                                dialog.findViewById(R.id.themeLight).setBackground(DrawableLoader.load(context, R.drawable.theme_2));
                            } else if (action == 2) {
                                dialog.findViewById(R.id.themeTwoColors).setBackground(DrawableLoader.load(context, R.drawable.theme_4));
                            } else {
                                dialog.findViewById(R.id.themeDark).setBackground(DrawableLoader.load(context, R.drawable.theme_5));
                            }
                        }
                    }
                    dialogs.dialog.show();
                    Context context2 = (Context) dialogs.context;
                    // Tile index 0 is dark, 1 light and 2 two-color. Only the tiles other than the
                    // current choice get a listener, so tapping the highlighted tile does nothing.
                    if (action != 0) {
                        dialogs.dialog.findViewById(R.id.themeDark).setOnClickListener(new ThemeClickListener2(dialogs, context2, 0));
                    }
                    if (action != 1) {
                        dialogs.dialog.findViewById(R.id.themeLight).setOnClickListener(new ThemeClickListener2(dialogs, context2, 1));
                    }
                    if (action != 2) {
                        dialogs.dialog.findViewById(R.id.themeTwoColors).setOnClickListener(new ThemeClickListener2(dialogs, context2, 2));
                    }
                    dialogs.dialog.findViewById(R.id.dialogOkButton).setOnClickListener(new DismissClickListener2(dialogs, 22));
                    return;
                }
                // A click while the lock flag is still set does nothing.
                return;
            case 3:
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog(config);
                // Cases 3 to 5 open the same picker with a title, a type string and the current
                // color as the starting value. The type strings ring, text and line match what
                // WidgetBroadcastReceiver checks, with text handled by its fallback branch.
                String ringColor = config.ringColor;
                colorPickerDialog.showColorPicker(R.string.widget_ring_color_title, "ring", ringColor);
                return;
            case 4:
                ColorPickerDialog colorPickerDialog2 = new ColorPickerDialog(config);
                String textColor = config.textColor;
                colorPickerDialog2.showColorPicker(R.string.widget_text_color_title, "text", textColor);
                return;
            case 5:
                ColorPickerDialog colorPickerDialog3 = new ColorPickerDialog(config);
                String lineColor = config.lineColor;
                colorPickerDialog3.showColorPicker(R.string.widget_line_color_title, "line", lineColor);
                return;
            case 6:
                // Saving needs the purchase flag plus either storage permission or the widget flag
                // being false; otherwise it cancels like case 7. For example, bought with
                // permission saves, while not bought always cancels.
                if ((PermissionChecker.hasPermission(config) || !config.settings.isGoodWidget) && config.settings.accessBought) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(config);
                    // The widget id is appended to each key, so several widgets keep separate
                    // settings in one preferences file; for example, ring42 belongs to widget 42.
                    // apply writes asynchronously.
                    SharedPreferences.Editor edit = config.getSharedPreferences("widget_percent", 0).edit();
                    edit.putString("ring" + config.appWidgetId, config.ringColor);
                    edit.putString("line" + config.appWidgetId, config.lineColor);
                    edit.putString("text" + config.appWidgetId, config.textColor);
                    edit.putBoolean("charge" + config.appWidgetId, config.showCharge);
                    edit.putInt("textSize" + config.appWidgetId, config.textSize);
                    edit.putInt("onClick" + config.appWidgetId, config.clickAction);
                    edit.putBoolean("isPercent" + config.appWidgetId, config.isPercent);
                    edit.apply();
                    BatteryMonitor battery = BatteryMonitor.getInstance(config);
                    // Draws the widget immediately with the current battery level and charging
                    // state.
                    Widget.updateWidget(config, appWidgetManager, config.appWidgetId, battery.getLevel(config), battery.isCharging(config));
                    Intent resultValue = new Intent();
                    // -1 is RESULT_OK. The id goes under the standard app widget id extra, which
                    // the widget host reads to confirm placement.
                    resultValue.putExtra("appWidgetId", config.appWidgetId);
                    config.setResult(-1, resultValue);
                    config.finish();
                    return;
                }
                config.cancelConfiguration();
                return;
            case 7:
                config.cancelConfiguration();
                return;
            default:
                // Any code other than 0 to 7, negative ones included, opens the premium purchase
                // screen.
                config.startActivity(new Intent(config, PremiumActivity.class));
                return;
        }
    }
}
