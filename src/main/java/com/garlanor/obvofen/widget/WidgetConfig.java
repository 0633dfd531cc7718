/*
 * The public fields hold the widget's settings while the user edits them, and they and the public
 * methods are what the listeners and receivers made in onCreate reach through this activity.
 * onCreate first marks the result cancelled, then reads the stored values, inflates the widget
 * layout into the preview frame and wires the buttons, switches, size bar and two receivers. Each
 * redraw builds fresh RemoteViews and reapplies them onto that one inflated preview.
 */
package com.garlanor.obvofen.widget;

import app.battery.BatteryMonitor;
import app.battery4.AppSettings;
import app.battery4.PermissionChecker;
import app.widget.WidgetBrightnessListener;
import app.widget.WidgetBroadcastReceiver;
import app.widget.WidgetButtonListener;
import app.widget.WidgetCheckListener;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.R;

/**
 * Configuration screen of one placed Widget. It loads that widget's settings from
 * "widget_percent", shows them on a live preview of the widget layout, and leaves the placing
 * cancelled until WidgetButtonListener action 6 saves them.
 */
public class WidgetConfig extends AppCompatActivity {
    /**
     * INVALID_APPWIDGET_ID when the launching intent carries no id; the preference keys then end
     * in that value.
     */
    public int appWidgetId;
    public int textSize;
    public int textAlpha;
    public int ringAlpha;
    public int lineAlpha;
    /**
     * Must be 0, 1 or 2, because updateClickAction uses it as an index into a three-entry label
     * array.
     */
    public int clickAction;
    public String textColor;
    public String ringColor;
    public String lineColor;
    public boolean showCharge;
    public boolean isPercent;
    public AppSettings settings;
    /**
     * Read once in onCreate, so the preview text does not follow later level changes.
     */
    private int level;
    /**
     * The one view inflated from the widget layout; redraws reapply onto it instead of inflating
     * again.
     */
    private View preview;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    private WidgetBroadcastReceiver colorReceiver;
    private WidgetBroadcastReceiver clickReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);
        settings = AppSettings.getInstance(this);
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Set before anything else, so the placing stays cancelled if the activity finishes at any
        // later point without a save.
        cancelResult();
        // The same keys and defaults Widget.updateWidget reads.
        SharedPreferences widgets = getSharedPreferences("widget_percent", MODE_PRIVATE);
        // Each key is the setting name followed by the widget id, for example ring42 for widget
        // 42. The colours default to opaque black.
        ringColor = widgets.getString("ring" + appWidgetId, "#FF000000");
        lineColor = widgets.getString("line" + appWidgetId, "#FF000000");
        textColor = widgets.getString("text" + appWidgetId, "#FF000000");
        textSize = widgets.getInt("textSize" + appWidgetId, 156);
        clickAction = widgets.getInt("onClick" + appWidgetId, 0);
        isPercent = widgets.getBoolean("isPercent" + appWidgetId, true);
        showCharge = widgets.getBoolean("charge" + appWidgetId, true);
        level = BatteryMonitor.getInstance(this).getLevel(this);

        ViewGroup frame = findViewById(R.id.previewFrame);
        // apply inflates the layout with frame as parent but does not attach it, so addView is
        // still needed.
        preview = new RemoteViews(getPackageName(), R.layout.widget).apply(this, frame);
        frame.addView(preview);

        int[] buttons = {R.id.buttonWallpaper, R.id.buttonPlainBackground, R.id.buttonClickAction,
            R.id.buttonRingColor, R.id.buttonTextColor, R.id.buttonLineColor, R.id.buttonSave,
            R.id.buttonCancel, R.id.buttonPremium};
        // A button's place in the array is its action number for WidgetButtonListener, so
        // buttonSave is action 6. Reordering the array changes what each button does.
        for (int action = 0; action < buttons.length; action++) {
            findViewById(buttons[action]).setOnClickListener(new WidgetButtonListener(this, action));
        }
        CompoundButton charge = findViewById(R.id.switchCharge);
        charge.setChecked(showCharge);
        // Listener kind 0 goes with the charge switch and kind 1 with the percent switch.
        charge.setOnCheckedChangeListener(new WidgetCheckListener(this, 0));
        CompoundButton percent = findViewById(R.id.switchPercent);
        percent.setChecked(isPercent);
        percent.setOnCheckedChangeListener(new WidgetCheckListener(this, 1));
        // The inverse of WidgetBrightnessListener's size = progress * 10 + 106.
        ProgressBar sizeProgress = findViewById(R.id.textSizeProgress);
        // With the default 156 both bars start at (156 - 106) / 10 = 5. Integer division drops the
        // remainder, so 159 also shows 5.
        sizeProgress.setProgress((textSize - 106) / 10);
        SeekBar sizeBar = findViewById(R.id.textSizeBar);
        sizeBar.setProgress((textSize - 106) / 10);
        sizeBar.setOnSeekBarChangeListener(new WidgetBrightnessListener(this, sizeProgress));

        colorReceiver = new WidgetBroadcastReceiver(this, 0);
        clickReceiver = new WidgetBroadcastReceiver(this, 1);
        // Registered as not exported, so only broadcasts from this app reach them. Kind 0 listens
        // for the colour action and kind 1 for the click-action one.
        ContextCompat.registerReceiver(this, colorReceiver, new IntentFilter("com.garlanor.obvofen.ongetcolor"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, clickReceiver, new IntentFilter("com.garlanor.obvofen.ongetonclick"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Without the permission the background stays as the layout draws it until
        // onRequestPermissionsResult reports a grant.
        if (PermissionChecker.hasPermission(this)) {
            refreshBackground();
        }
        updateClickAction();
        updatePreview();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(colorReceiver);
        unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    /** Request code 1 is WidgetButtonListener's storage request for the wallpaper background. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && PermissionChecker.hasPermission(this)) {
            refreshBackground();
        }
    }

    /** Ring, line and charging overlay in the stored colours, then the text. */
    public void updatePreview() {
        // A fresh RemoteViews holds only the actions set here, and reapply runs them on the
        // existing preview.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
        Widget.applyColors(views, R.id.ringSmall, ringColor);
        Widget.applyColors(views, R.id.ringSmall2, lineColor);
        Widget.applyColors(views, R.id.ringSmall3, textColor);
        // GONE takes the charging overlay out of the layout instead of only hiding it.
        views.setViewVisibility(R.id.ringSmall3, showCharge ? View.VISIBLE : View.GONE);
        views.reapply(this, preview);
        // The text is drawn by a second reapply, so a size or percent change needs only
        // applyTextColor.
        applyTextColor(textAlpha, textColor);
    }

    /**
     * Redraws the preview text with the current size and percent sign. The colour string carries
     * its alpha, as the widget reads it, so the alpha argument is not applied a second time.
     */
    public void applyTextColor(int alpha, String color) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
        Widget.drawPercentText(views, R.id.text_percent, level, this, color, textSize, isPercent);
        views.reapply(this, preview);
    }

    public void updateClickAction() {
        int[] labels = {R.string.widget_click_config, R.string.widget_click_app, R.string.widget_click_start};
        ((TextView) findViewById(R.id.clickActionText)).setText(labels[clickAction]);
    }

    /** The wallpaper behind the preview while isGoodWidget is set, else the plain background. */
    public void refreshBackground() {
        ((ImageView) findViewById(R.id.widgetBackground)).setImageDrawable(
            settings.isGoodWidget ? WallpaperManager.getInstance(this).getDrawable() : null);
    }

    public void cancelConfiguration() {
        cancelResult();
        finish();
    }

    // The host removes a widget whose configuration ends without RESULT_OK.
    private void cancelResult() {
        // The extra carries the widget id so the host knows which placement the result is for.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }
}
