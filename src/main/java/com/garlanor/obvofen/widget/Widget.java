/*
 * App widget that shows the battery level as ring images plus a rendered text bitmap. updateWidget
 * reads per-widget settings stored under key-plus-widget-id names in the "widget_percent"
 * preferences. It picks layout w1 or w2 by comparing the current size with a size stored in the
 * "widget" preferences, then sets the tap action, colors, charging indicator and level, and pushes
 * the views. onUpdate and onAppWidgetOptionsChanged both read level and charging state from
 * BatteryMonitor and call updateWidget.
 */
package com.garlanor.obvofen.widget;

import app.battery.BatteryMonitor;
import app.battery4.AppSettings;
import androidx.core.content.res.ResourcesCompat;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;

import java.util.Objects;

public class Widget extends AppWidgetProvider {

  public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
      int appWidgetId, int level, boolean isCharging) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

    // The launcher reports these sizes in dp.
    Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
    int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    int maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

    SharedPreferences widget = context.getSharedPreferences("widget",
        Context.MODE_PRIVATE);
    // 9999 marks a size that was never stored.
    int widgetHeight = widget.getInt("height", 9999);
    int widgetWidth = widget.getInt("width", 9999);

    // Once a size is stored, w1 shows when the current width and height both fit within it, and w2
    // shows otherwise; for example, with 250 x 110 stored, widening to 320 selects w2.
    if (widgetHeight != 9999 && widgetWidth != 9999) {
      if (maxWidth <= widgetWidth && minHeight <= widgetHeight) {
        views.setViewVisibility(R.id.w1, View.VISIBLE);
        views.setViewVisibility(R.id.w2, View.GONE);
      } else {
        views.setViewVisibility(R.id.w1, View.GONE);
        views.setViewVisibility(R.id.w2, View.VISIBLE);
      }
    } else {
      // The first call stores the current size, but the comparison below still uses the 9999
      // values read earlier, so w1 shows for any size up to 9999.
      SharedPreferences.Editor editor = widget.edit();
      editor.putInt("height", minHeight);
      editor.putInt("width", maxWidth);
      editor.apply();
      if (maxWidth <= widgetWidth && minHeight <= widgetHeight) {
        views.setViewVisibility(R.id.w1, View.VISIBLE);
        views.setViewVisibility(R.id.w2, View.GONE);
      } else {
        views.setViewVisibility(R.id.w1, View.GONE);
        views.setViewVisibility(R.id.w2, View.VISIBLE);
      }
    }
    SharedPreferences widgets = context.getSharedPreferences("widget_percent",
        Context.MODE_PRIVATE);
    // Defaults are opaque black for all three colors, 156 px text, tap action 0, the percent sign
    // shown and the charging indicator on.
    String ringColor = widgets.getString("ring" + appWidgetId, "#FF000000");
    String lineColor = widgets.getString("line" + appWidgetId, "#FF000000");
    String textColor = widgets.getString("text" + appWidgetId, "#FF000000");
    int textSize = widgets.getInt("textSize" + appWidgetId, 156);
    int onClick = widgets.getInt("onClick" + appWidgetId, 0);
    boolean isPercent = widgets.getBoolean("isPercent" + appWidgetId, true);
    boolean showChargingIndicator = widgets.getBoolean("charge" + appWidgetId, true);

    Intent config;
    // 0 opens the configuration screen for this widget, 1 opens the app, and any other value
    // opens the app through its launcher activity.
    switch (onClick) {
      case 0:
        config = new Intent(context, WidgetConfig.class);
        config.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        break;
      case 1:
        config = new Intent(context, MainActivity.class);
        break;
      default:
        // Resolved when tapped, so it opens whichever launcher entry is enabled then.
        config = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.getPackageName());
        break;
    }
    // Using appWidgetId as the request code keeps each widget's PendingIntent separate, so
    // FLAG_UPDATE_CURRENT does not replace another widget's tap target.
    PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, config,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    views.setOnClickPendingIntent(R.id.mainLayout, pi);

    // The big and small variants share the same ring, line and text colors; the value "trans"
    // hides a view instead of tinting it.
    applyColors(views, R.id.ringBig, ringColor);
    applyColors(views, R.id.ringBig2, lineColor);
    applyColors(views, R.id.ringBig3, textColor);
    applyColors(views, R.id.ringSmall, ringColor);
    applyColors(views, R.id.ringSmall2, lineColor);
    applyColors(views, R.id.ringSmall3, textColor);
    // These run after applyColors, so they set the final visibility of both charging indicators:
    // shown only when the setting is on and the device is charging.
    views.setViewVisibility(R.id.ringBig3, showChargingIndicator && isCharging ? View.VISIBLE : View.GONE);
    views.setViewVisibility(R.id.ringSmall3, !showChargingIndicator || !isCharging ? View.GONE : View.VISIBLE);
    views.setInt(R.id.ringSmall, "setImageLevel", level);
    views.setInt(R.id.ringSmall2, "setImageLevel", level);
    views.setInt(R.id.ringBig, "setImageLevel", level);
    views.setInt(R.id.ringBig2, "setImageLevel", level);
    drawPercentText(views, R.id.text_percent, level, context, textColor, textSize, isPercent);
    drawPercentText(views, R.id.text_percent, level, context, textColor, textSize, isPercent);
    drawPercentText(views, R.id.text_percent2, level, context, textColor, textSize, isPercent);
    drawPercentText(views, R.id.text_percent2, level, context, textColor, textSize, isPercent);
    // Nothing changes on screen until the views are pushed here.
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }

  // Renders the level text into a bitmap and sets it as the icon of the given view
  public static void drawPercentText(RemoteViews views, int viewId, int level, Context context,
      String color, int textSize, boolean isPercent) {
    // A fresh transparent 500 x 500 bitmap is drawn for every call.
    int width = 500;
    int height = 500;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    String levell = level + (isPercent ? "%" : "");
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(textSize);
    textPaint.setAlpha(Color.alpha(Color.parseColor(color)));
    textPaint.setColor(Color.parseColor(color));
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.inter_basic_medium));
    Rect bounds = new Rect();
    textPaint.getTextBounds(levell, 0, levell.length(), bounds);

    // The baseline is (text height + 500) / 2; for example, bounds 112 px high put it at 306,
    // which centers the glyphs vertically, and the CENTER alignment centers them horizontally at x
    // = 250.
    int x = bitmap.getHeight();
    int y = (int) (bounds.height() + x) / 2;
    canvas.drawText(levell, width / 2f, y, textPaint);
    views.setImageViewIcon(viewId, IconCompat.createWithBitmap(bitmap).toIcon(context));
  }

  /**
   * "trans" makes the view INVISIBLE, so it keeps its layout space. Any other value goes through
   * Color.parseColor, which throws IllegalArgumentException for an unrecognized string, and its
   * alpha byte becomes the image alpha.
   */
  public static void applyColors(RemoteViews view, int big, String color) {
    if (!Objects.equals(color, "trans")) {
      view.setInt(big, "setColorFilter", Color.parseColor(color));
      view.setInt(big, "setImageAlpha", Color.alpha(Color.parseColor(color)));
      view.setViewVisibility(big, View.VISIBLE);
    } else {
      view.setViewVisibility(big, View.INVISIBLE);
    }
  }

  @Override
  public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    // A resize triggers this, so the w1/w2 choice follows the new size.
    BatteryMonitor batteryMonitor = BatteryMonitor.getInstance(context);
    updateWidget(context, appWidgetManager, appWidgetId,
      batteryMonitor.getLevel(context), batteryMonitor.isCharging(context));
  }

  @Override
  public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Level and charging state are read once and shared by every widget id in this update.
    BatteryMonitor batteryMonitor = BatteryMonitor.getInstance(context);
    int level = batteryMonitor.getLevel(context);
    boolean isCharging = batteryMonitor.isCharging(context);
    for (int appWidgetId : appWidgetIds) {
      updateWidget(context, appWidgetManager, appWidgetId, level, isCharging);
    }
  }

  @Override
  public final void onEnabled(Context context) {

  }

  @Override
  public final void onDisabled(Context context) {

  }
}
