package app.notification;

import android.app.NotificationChannel;

import java.util.LinkedHashMap;
import java.util.Map;

// The app's own record of the notification channels it registered, by channel id.
public final class NotificationHelper {
    private static Map<String, NotificationChannel> channels;

    private NotificationHelper() {
    }

    public static synchronized void initialize() {
        if (channels == null) {
            channels = new LinkedHashMap<>();
        }
    }

    public static synchronized void registerChannel(NotificationChannel channel) {
        initialize();
        channels.put(channel.getId(), channel);
    }
}
