package app.battery4;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.google.android.gms.internal.measurement.h1_2;
import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;

import dialogs.BaseDialog;
import compat.DateFormatting;
import notification.NotificationBuilder;
import notification.NotificationChannels;
import notification.NotificationHelper;
import theme.ThemeColors;

/**
 * Posts charge-state notifications. The text strings are static, so every instance shares them and
 * each constructor reloads them.
 */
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
    public static boolean notified;
    public static Long lastChargeTime;
    public static Long lastDischargeTime;
    public static Long lastTemperatureTime;
    public static Long lastFullTime;
    public boolean shown = false;
    public boolean active = true;
    public final AppSettings settings;
    public final NotificationHelper notificationManager;
    public final PendingIntent contentIntent;

    public BatteryNotifier(Context context) {

        super(context);

        this.settings = AppSettings.getInstance(context);
        // Strings load first, so they are set before any notify call can read them.
        loadStrings();
        Context appContext = (Context) this.context;
        this.notificationManager = new NotificationHelper(appContext);
        Intent intent = new Intent((Context) this.context, MainActivity.class).addFlags(872415232);
        this.contentIntent = PendingIntent.getActivity((Context) this.context, 0, intent, 67108864);

        // Each channel id used with createBuilder is registered here.
        createChannel(context, "Notification_charge", context.getString(2131951746));
        createChannel(context, "Notification_discharge", context.getString(2131951941));
        createChannel(context, "Notification_temperature", context.getString(2131951698));
        createChannel(context, "Notification_on_charge", context.getString(2131951755));
        createChannel(context, "Notification_on_discharge", context.getString(2131951756));
        createChannel(context, "Notification_full", context.getString(2131951884));

        // All four timestamps start at the same construction time.
        Long now = System.currentTimeMillis();
        lastFullTime = now;
        lastTemperatureTime = now;
        lastDischargeTime = now;
        lastChargeTime = now;

    }

    /**
     * Does nothing below API 26, where the platform has no notification channels.
     */
    public static void createChannel(Context context, String id, String name) {

        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 26) {

            NotificationChannel channel = DateFormatting.notificationChannel(id, name);
            NotificationHelper helper = new NotificationHelper(context);

            if (sdk >= 26) {
                NotificationChannels.create(helper.manager, channel);
            }
        }
    }

    public final void cancel(int id) {
        this.notificationManager.manager.cancel(null, id);
    }

    /**
     * Returns a fresh builder on each call, so settings never leak between notifications.
     */
    public final NotificationBuilder createBuilder(String channelId) {

        NotificationBuilder builder = new NotificationBuilder((Context) this.context, channelId);

        builder.contentIntent = this.contentIntent;

        builder.priority = 2;

        Notification notification = builder.notification;

        notification.defaults = -1;

        notification.flags |= 1;

        builder.setFlag(16);

        return builder;
    }

    public final void notifyChargeState(boolean charging) {
        // Both states share id 5. Cancelling first clears the previous state's notification even
        // when the new state is not posted.
        cancel(5);
        AppSettings settings = this.settings;
        NotificationBuilder builder;

        // Charging needs chargeNotify, and discharging needs dischargeNotify. When the needed
        // setting is off the method returns before posting or vibrating.
        if (charging && settings.chargeNotify) {

            builder = createBuilder("Notification_on_charge");

            builder.contentTitle = NotificationBuilder.limitLength(onChargeTitle);

            builder.contentText = NotificationBuilder.limitLength(onChargeText);

            builder.color = ThemeColors.chargeColor;
        } else {
            if (charging || !settings.dischargeNotify) {
                return;
            }

            builder = createBuilder("Notification_on_discharge");

            builder.contentTitle = NotificationBuilder.limitLength(onDischargeTitle);

            builder.contentText = NotificationBuilder.limitLength(onDischargeText);

            builder.color = ThemeColors.chargeColor;
        }
        builder.notification.icon = R.drawable.lottie_icon_35;
        post(5, builder);

        if (settings.vibration) {

            // The first value is the delay before starting, then on and off durations in
            // milliseconds alternate. A repeat index of -1 plays the pattern once.
            long[] pattern = {0L, 70L, 70L, 70L, 100L};

            Vibrator vibrator = (Vibrator) ((Context) this.context).getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                vibrator.vibrate(pattern, -1);
            }
        }
    }

    /**
     * Posts only when the check returns 0. Any other result drops the notification without an
     * error.
     */
    public final void post(int id, NotificationBuilder builder) {

        if (h1_2.b((Context) this.context, "android.permission.POST_NOTIFICATIONS") != 0) {

            return;
        }

        this.notificationManager.notify(id, builder.build());
    }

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
