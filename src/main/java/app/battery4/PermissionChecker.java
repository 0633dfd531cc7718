package app.battery4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.garlanor.obvofen.widget.WidgetConfig;

/**
 * The notification permission the alerts and notification settings need: checking it, asking
 * for it (request code 1) and opening the app's settings page.
 */
public final class PermissionChecker {
    public static final int overlayRequestCode = 2;
    /** Result of the last check: true when notifications may be posted. */
    public static boolean status;

    public static boolean hasPermission(Context context) {
        status = NotificationManagerCompat.from(context).areNotificationsEnabled();
        return status;
    }

    /** The widget screen's wallpaper background needs storage read access instead (request code 1). */
    public static boolean hasPermission(WidgetConfig config) {
        return ContextCompat.checkSelfPermission(config, "android.permission.READ_EXTERNAL_STORAGE") == 0;
    }

    public static boolean hasAccess(Context context) {
        return hasPermission(context);
    }

    /** Asks for POST_NOTIFICATIONS (API 33+) from an activity, else opens the settings page. */
    public static void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 33 && context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{"android.permission.POST_NOTIFICATIONS"}, 1);
        } else {
            openPermissionSettings(context);
        }
    }

    public static void request(Context context) {
        requestPermission(context);
    }

    public static void requestAccess(Context context) {
        openPermissionSettings(context);
    }

    /** Asks only when the permission is missing. */
    public static void check(Context context) {
        if (!hasPermission(context)) {
            requestPermission(context);
        }
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no settings screen to open
        }
    }
}
