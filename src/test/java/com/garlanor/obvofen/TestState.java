package com.garlanor.obvofen;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.background.BackgroundExecutor;
import app.battery.BatteryMonitor;
import app.battery2.BatteryDatabase;
import app.battery2.BatteryDbHelper;
import app.battery4.AppSettings;
import timer.AsyncTimer;

/** Setup shared by the tests: fresh singletons, a sticky battery broadcast, a tab of the main screen. */
public final class TestState {

    private TestState() {
    }

    /** Drops the singletons kept from an earlier test, whose context and settings are gone. */
    public static Application fresh() {
        try {
            Field instance = AppSettings.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BatteryDbHelper.instance = null;
        BatteryDatabase.instance = null;
        BatteryMonitor.instance = null;
        // Lets the double-tap guards that an earlier step set clear again: their timers run 500 ms.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AsyncTimer) {
                try {
                    thread.join(10_000L);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the sticky battery broadcast: level in percent, voltage in mV, temperature in tenths of °C. */
    public static void battery(Context app, int status, int plugged, int level, int voltage, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    /** A row of a charge_session or discharge_session table; indi 1 is screen on, 2 screen off. */
    public static void sessionRow(BatteryDatabase db, String table, int percent, int indi, int avgMah, long time, double mahNow) {
        ContentValues row = new ContentValues();
        row.put("percent", percent);
        row.put("indi", indi);
        row.put("avgMah", avgMah);
        row.put("time", time);
        row.put("mahNow", mahNow);
        db.database.insert(table, null, row);
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the BackgroundExecutor has run the work handed to it so far. */
    public static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("background work did not finish");
        }
    }

    /** The last broadcast the app sent with this action and, unless null, this "action" extra; null if none. */
    public static Intent sentBroadcast(Application app, String action, String extra) {
        Intent found = null;
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction()) && (extra == null || extra.equals(sent.getStringExtra("action")))) {
                found = sent;
            }
        }
        return found;
    }

    /** Opens the main screen past the onboarding and selects a bottom item; returns the tab it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openTab(int item) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("isShowedStartPage", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.<BottomNavigationView>findViewById(R.id.bottom_nav).setSelectedItemId(item);
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
