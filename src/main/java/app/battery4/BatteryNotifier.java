/*
 * Builds and posts the app's battery notifications. The constructor fills the static texts through
 * loadStrings, creates the notification manager and one PendingIntent to MainActivity, registers
 * six channels and sets the four static timestamps to the current time. In notifyChargeState,
 * notification 5 is cancelled first. The charging flag and the user's settings then pick the
 * channel and texts, and createBuilder's builder goes to post, which checks the notification
 * permission. A vibration may follow. All text and timestamp fields are static, so each new
 * instance overwrites them for every reader.
 */
package app.battery4;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;

import dialogs.BaseDialog;
import theme.ThemeColors;
import app.date.DateFormatting;

public final class BatteryNotifier extends BaseDialog {
    public static String chargeLimitText;
    public static String temperatureTitle;
    public static String temperatureText;
    public static String dischargeTitle;
    public static String dischargeText;
    public static String dischargeLimitText;
    public static String chargeText;
    public static String fullChargeText;
    public static String onChargeText;
    public static String onDischargeText;
    public static String onChargeTitle;
    public static String onDischargeTitle;
    public static String statusText;
    public static boolean canNotify = true;
    /** Alert sounds; the alarm screen's OK clears one, the next plug change sets both again. */
    public static boolean playDischargeSound = true;
    public static boolean playChargeSound = true;
    public static boolean notified;
    /**
     * Epoch milliseconds. They are static, so constructing any instance resets all four to that
     * moment.
     */
    public static Long nextChargeNotifyTime;
    public static Long nextDischargeNotifyTime;
    public static Long lastTemperatureNotifyTime;
    public static Long lastWarmNotifyTime;
    public boolean chargeSilenced = false;
    public boolean dischargeSilenced = true;
    public final AppSettings settings;
    public final NotificationManagerCompat notificationManager;
    public final PendingIntent contentIntent;

    public BatteryNotifier(Context context) {

        super(context);

        this.settings = AppSettings.getInstance(context);
        // loadStrings reads the context field inherited from BaseDialog. It runs here, before any
        // notification can use the static texts.
        loadStrings();
        Context appContext = (Context) this.context;
        this.notificationManager = NotificationManagerCompat.from(appContext);
        Intent intent = new Intent((Context) this.context, MainActivity.class).addFlags(872415232);
        // One PendingIntent with request code 0 is built per instance. createBuilder attaches it
        // to every notification, so tapping any of them opens MainActivity.
        this.contentIntent = PendingIntent.getActivity((Context) this.context, 0, intent, 67108864);

        // Channel ids here must match the ids later passed to createBuilder. notifyChargeState
        // uses Notification_on_charge and Notification_on_discharge.
        createChannel(context, "Notification_charge", context.getString(2131951746));
        createChannel(context, "Notification_discharge", context.getString(2131951941));
        createChannel(context, "Notification_temperature", context.getString(2131951698));
        createChannel(context, "Notification_on_charge", context.getString(2131951755));
        createChannel(context, "Notification_on_discharge", context.getString(2131951756));
        createChannel(context, "Notification_full", context.getString(2131951884));

        Long now = System.currentTimeMillis();
        lastWarmNotifyTime = now;
        lastTemperatureNotifyTime = now;
        nextDischargeNotifyTime = now;
        nextChargeNotifyTime = now;

    }

    /**
     * Registers a channel only on API 26 and above, where channels exist. On older devices the
     * call does nothing.
     */
    public static void createChannel(Context context, String id, String name) {

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {

            NotificationChannel channel = DateFormatting.notificationChannel(id, name);
            NotificationManagerCompat helper = NotificationManagerCompat.from(context);

            if (sdk >= 26) {
                helper.createNotificationChannel(channel);
            }
        }
    }

    public final void cancelNotification(int id) {
        this.notificationManager.cancel(id);
    }

    /**
     * Shared base for every notification: a tap opens the app, priority is maximum for devices
     * without channels, and the notification is removed once tapped. Callers still add title,
     * text, color and the small icon, which a notification needs before it is posted.
     */
    public final NotificationCompat.Builder createBuilder(String channelId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder((Context) this.context, channelId);

        builder.setContentIntent(this.contentIntent);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // DEFAULT_ALL, which also turns the lights flag on.
        builder.setDefaults(-1);

        builder.setAutoCancel(true);

        return builder;
    }

    /**
     * Replaces notification 5 with a plug or unplug alert. For example, charging true with
     * chargeNotify off falls to the else branch; because charging is true, it returns right after
     * the cancel, posting nothing and not vibrating. Charging false with dischargeNotify on posts
     * the discharge alert.
     */
    public final void notifyChargeState(boolean charging) {
        cancelNotification(5);
        AppSettings settings = this.settings;
        NotificationCompat.Builder builder;

        if (charging && settings.chargeNotify) {

            builder = createBuilder("Notification_on_charge");

            builder.setContentTitle(onChargeTitle);

            builder.setContentText(onChargeText);

            builder.setColor(ThemeColors.chargeColor);
        } else {
            if (charging || !settings.dischargeNotify) {
                return;
            }

            builder = createBuilder("Notification_on_discharge");

            builder.setContentTitle(onDischargeTitle);

            builder.setContentText(onDischargeText);

            builder.setColor(ThemeColors.dischargeColor);
        }
        builder.setSmallIcon(R.drawable.lottie_icon_35);
        // Posted under id 5, the same id cancelled at the start, so only one plug-state alert is
        // shown at a time.
        post(5, builder);

        // The vibration still runs when post dropped the notification for lack of permission.
        if (settings.vibration) {

            // The pattern starts with an off segment: 0 ms wait, 70 ms on, 70 ms off, 70 ms on,
            // 100 ms off. The -1 below plays it once without repeating.
            long[] pattern = {0L, 70L, 70L, 70L, 100L};

            Vibrator vibrator = (Vibrator) ((Context) this.context).getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Sends only when POST_NOTIFICATIONS is granted. Otherwise the builder is dropped silently,
     * with no retry or queueing.
     */
    public final void post(int id, NotificationCompat.Builder builder) {

        if (ContextCompat.checkSelfPermission((Context) this.context, "android.permission.POST_NOTIFICATIONS") != 0) {

            return;
        }

        this.notificationManager.notify(id, builder.build());
    }

    /**
     * Assigns all thirteen static texts from this instance's context. Values from the most
     * recently built instance replace earlier ones.
     */
    public final void loadStrings() {
        Context ctx = (Context) this.context;

        onChargeText = ctx.getString(2131951750);
        onDischargeText = ctx.getString(2131951831);
        onChargeTitle = ctx.getString(2131951748);
        onDischargeTitle = ctx.getString(2131951829);
        chargeLimitText = ctx.getString(2131952179);
        temperatureTitle = ctx.getString(2131951699);
        temperatureText = ctx.getString(2131951700);
        dischargeTitle = ctx.getString(2131951940);
        dischargeText = ctx.getString(2131951943);
        dischargeLimitText = ctx.getString(2131951944);
        chargeText = ctx.getString(2131951751);
        fullChargeText = ctx.getString(2131952211);
        statusText = ctx.getString(2131951916);
    }
}
