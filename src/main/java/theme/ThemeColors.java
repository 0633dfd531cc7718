package theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;

import app.battery4.AppSettings;
import com.garlanor.obvofen.R;

/**
 * The colours of the current theme, read into statics when an activity starts, and the hook
 * that tells the monitor service a setting changed.
 */
public final class ThemeColors {

    public static int textColor = Color.BLACK;
    public static int accentColor = 0xFF009688;
    public static int highlightColor = 0xFF009688;
    public static int chargeColor = 0xFF4CAF50;
    public static int dischargeColor = 0xFFF44336;
    public static int notificationColor = 0xFF009688;
    public static int warningColor = 0xFFF44336;
    public static int infoColor = 0xFF009688;
    public static int indicatorColor = 0xFF009688;
    public static int trackColor = Color.LTGRAY;
    public static int dialogColor = Color.LTGRAY;
    public static int progressBarLightTint = 0xFF009688;
    public static int chartColor = 0xFF009688;
    public static int chartLineColor = 0xFF009688;

    private ThemeColors() {
    }

    /** The activity theme's colours and the stored accent; call after the theme is set. */
    public static void applyTo(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{
                android.R.attr.textColorPrimary,
                com.google.android.material.R.attr.colorError,
                androidx.appcompat.R.attr.colorControlNormal,
                android.R.attr.colorBackground});
        textColor = a.getColor(0, textColor);
        warningColor = a.getColor(1, warningColor);
        trackColor = a.getColor(2, trackColor);
        dialogColor = a.getColor(3, dialogColor);
        a.recycle();
        accentColor = activity.getResources().getIntArray(R.array.accent_colors)[AppSettings.getInstance(activity).color];
        highlightColor = notificationColor = infoColor = indicatorColor = accentColor;
        progressBarLightTint = chartColor = chartLineColor = accentColor;
    }

    /** A setting was changed by the user: the monitor service reloads its settings. */
    public static void notifyUserAction(Context context) {
        context.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.servicesettingschange")
                .setPackage(context.getPackageName()));
    }
}
