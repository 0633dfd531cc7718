package app.date;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

// Helpers for APIs that exist only from API 26; callers check the version first.
public final class DateFormatting {
    // Channel of the ongoing status notification (app.battery.monitor.NotificationHelper.createBuilder).
    public static final String STATUS_CHANNEL_ID = "ForegroundObvoFen";

    private DateFormatting() {
    }

    // The status notification is silent and alerts once, so its channel makes no sound.
    public static NotificationChannel buildNotificationChannel(String name) {
        return new NotificationChannel(STATUS_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
    }

    // Charge-state notifications are posted at maximum priority with sound and vibration.
    public static NotificationChannel notificationChannel(String id, CharSequence name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    // The date header of the history list, e.g. "Monday, 03 June".
    public static DateTimeFormatter dateFormatter(Locale locale) {
        return DateTimeFormatter.ofPattern("EEEE, dd MMMM", locale);
    }

    public static void requestDismissKeyguard(KeyguardManager keyguardManager, Activity activity) {
        keyguardManager.requestDismissKeyguard(activity, null);
    }
}
