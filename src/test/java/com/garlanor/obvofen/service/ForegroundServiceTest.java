/*
 * Exercises `ForegroundService` the way the app starts it, through `ConnectivityTask`, while the
 * test drives battery state through sticky broadcasts and power broadcasts. Setup gives each test
 * fresh state, notification permission, a drain of 1,250,000 µA and a 50 % battery on battery
 * power; teardown destroys the service. Tests check the foreground notification, the charge record
 * and the history row written at unplug, and the low-battery alert, alarm screen and dismiss
 * action. Alarm settings have to be in place before the service starts, because its first battery
 * check already raises the alert.
 */
package com.garlanor.obvofen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.app.PendingIntent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.garlanor.obvofen.AlarmActivity;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;

import app.battery2.BatteryDatabase;
import app.battery4.AppSettings;
import app.battery4.BatteryNotifier;
import tasks.ConnectivityTask;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    private Application app;
    private ServiceController<ForegroundService> service;

    @Before
    public void setUp() {
        app = TestState.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The current is in microamperes, so -1,250,000 is shown as "-1250 mA" in the notification
        // title.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_250_000L);
        battery(50, 0);
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    /** A sticky battery state: level in percent, plugged 0 when on battery. */
    private void battery(int level, int plugged) {
        // The 305 passed here appears as "30.5" in the notification's sub-text.
        TestState.battery(app, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING,
                plugged, level, 4012, 305);
        // Delivers the new sticky state to the receivers that are already registered.
        TestState.idle();
    }

    /** What the main screen does when it opens, then the system runs the service it asked for. */
    private ForegroundService startFromMainScreen() {
        ConnectivityTask.start(app, "MainActivity");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        // Runs the requested start with flags 0 and start id 1, then idles so the service's posted
        // work is done before it is returned.
        service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1);
        TestState.idle();
        return service.get();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        TestState.idle();
    }

    @Test
    public void startingTheAppStartsTheServiceWithTheBatteryInItsNotification() {
        ForegroundService running = startFromMainScreen();

        Notification notification = shadowOf(running).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(12, shadowOf(running).getLastForegroundNotificationId());
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        assertTrue(title, title.contains("-1250 mA"));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString().contains("30.5"));
    }

    @Test
    public void aPlugCycleRecordsAChargeSessionAndAHistoryRow() throws Exception {
        startFromMainScreen();
        // The sticky state changes to plugged before the connect broadcast, so the service reads a
        // charging battery when it reacts.
        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        send(Intent.ACTION_POWER_CONNECTED);
        battery(51, BatteryManager.BATTERY_PLUGGED_AC);
        battery(52, BatteryManager.BATTERY_PLUGGED_AC);
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        // While charging, `second` follows the latest level (52) and `third` keeps the level at
        // plug-in (50).
        assertEquals(52, db.chargeStats.getValue().chargeRecord.second);
        assertEquals(50, db.chargeStats.getValue().chargeRecord.third);

        battery(52, 0);
        send(Intent.ACTION_POWER_DISCONNECTED);
        // Waits for background work, which includes writing the history row, before the table is
        // read.
        TestState.drainBackground();

        // The last history row is the session just ended: it runs from 50 % to 52 %.
        try (Cursor history = db.database.rawQuery("SELECT first_per, last_per FROM history", null)) {
            assertTrue(history.moveToLast());
            assertEquals(50, history.getInt(0));
            assertEquals(52, history.getInt(1));
        }
    }

    /** Low alarm on at 20 %, in the trial (no purchase), and the battery at 15 % on battery power. */
    private NotificationManager lowBattery() {
        AppSettings settings = AppSettings.getInstance(app);
        settings.lowAlarmEnabled = true;
        settings.lowAlarm = true;
        settings.lowPercent = 20;
        // A trial end one hour ahead keeps the trial running without a purchase.
        settings.testEndTime = System.currentTimeMillis() + 3_600_000L;
        // 15 % is below the 20 % threshold, so the service's first check raises the alert.
        battery(15, 0);
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void aLowBatteryRaisesTheAlertAndTheAlarmScreenWhoseButtonStopsIt() {
        NotificationManager notifications = lowBattery();
        startFromMainScreen();

        // The alert uses notification id 4, while the foreground status notification uses 12.
        assertNotNull(shadowOf(notifications).getNotification(4));
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertTrue(alarm.getBooleanExtra("isLow", false));

        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, alarm).setup().get();
        Vibrator vibrator = screen.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The stop button has to end the vibration, close the screen and clear the static sound
        // flag.
        screen.findViewById(R.id.alarmStopStopOk).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(screen.isFinishing());
        assertFalse(BatteryNotifier.playDischargeSound);
    }

    @Test
    public void theAlertsDismissActionSilencesIt() throws Exception {
        NotificationManager notifications = lowBattery();
        startFromMainScreen();
        Notification alert = shadowOf(notifications).getNotification(4);
        // The alert's first action is the one that dismisses it.
        PendingIntent dismiss = alert.actions[0].actionIntent;

        dismiss.send();
        TestState.idle();
        assertNull(shadowOf(notifications).getNotification(4));

        // Past the repeat delay, a lower level still raises no alert until the next plug change.
        BatteryNotifier.nextDischargeNotifyTime = 0L;
        battery(14, 0);
        assertNull(shadowOf(notifications).getNotification(4));
    }
}
