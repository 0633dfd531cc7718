/*
 * Robolectric tests of the discharge tab, each run against a fresh app state that reports a
 * discharging battery at level 80. A test opens the tab through TestState.openTab and drives it by
 * clicking bound views or the controls of the dialog it opens. It lets queued main-thread work run
 * with TestState.idle, then checks shown text, the latest dialog, a started activity or values a
 * new BatteryMonitor reads back. Some tests set static fields on dialog and helper classes before
 * opening the tab, since static fields can hold whatever an earlier test left in them.
 */
package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.battery.monitor.BatteryMonitor;
import app.battery2.BatteryDatabase;
import app.battery4.AppSettings;
import app.settings.EndTimeDialog;
import app.settings.SettingsDialogHelper;
import app.settings.SortDialog;
import app.state.BatteryStateHolder;

import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class DischargeTabTest {
    private Application app;
    private BatteryDatabase db;

    /**
     * Runs before every test: fresh state, a battery reported as discharging at level 80 (the
     * "80%" later asserted), the database instance for that state, and the shared state holder set
     * to 2.
     */
    @Before
    public void dischargingBattery() {
        app = TestState.fresh();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4012, 305);
        db = BatteryDatabase.getInstance(app);
        // Set before any tab is opened, so the tab sees this value from its first display.
        BatteryStateHolder.state.setValue(2);
    }

    @Test
    public void leavingTheTabReleasesItsViewsAndComingBackRebuildsThem() {
        DischargeFragment tab = TestState.openTab(R.id.batteryFragment1);
        BottomNavigationView nav = tab.requireActivity().findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.batteryFragment2);
        // Idling lets the navigation transaction finish; without it the old binding would still be
        // present.
        TestState.idle();
        assertNull(tab.getBinding());

        nav.setSelectedItemId(R.id.batteryFragment1);
        TestState.idle();
        assertEquals("80%", text(tab.getView(), R.id.temperatureText));
    }

    @Test
    public void aRecordedDischargeSessionShowsItsRateScreenTimesAndEstimates() {
        long t0 = System.currentTimeMillis() - 1_200_000L;
        TestState.sessionRow(db, "discharge_session", 90, 1, 400, t0, 0.0);
        TestState.sessionRow(db, "discharge_session", 85, 1, 500, t0 + 600_000L, 5.0);
        TestState.sessionRow(db, "discharge_session", 80, 2, 100, t0 + 1_200_000L, 6.0);
        // Publishing the loaded sessions before the tab opens means its first display already
        // holds them.
        db.dischargeStats.setValue(db.loadDischargeSessions());

        View tab = TestState.<DischargeFragment>openTab(R.id.batteryFragment1).getView();
        // Screen-on rate (mA), screen-on and screen-off time, session time and the estimate left.
        assertEquals("500", text(tab, R.id.lastStatsLabelOne));
        assertEquals("0:10", text(tab, R.id.firstTimeText));
        assertEquals("0:10", text(tab, R.id.secondTimeText));
        // Only the 0:20: prefix is checked, so the seconds part is left free.
        assertTrue(text(tab, R.id.statsFirstText), text(tab, R.id.statsFirstText).startsWith("0:20:"));
        assertEquals("10m", text(tab, R.id.statsThirdText));
        // The view named temperatureText holds the level.
        assertEquals("80%", text(tab, R.id.temperatureText));
    }

    @Test
    public void withoutUsageAccessTheSortButtonPromptsForTheUsageAccessScreen() {
        // MODE_IGNORED for OPSTR_GET_USAGE_STATS on this uid and package is how the platform
        // reports that usage access is not granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Exempt from battery optimisation: the main screen's own prompt shares the prompt's guard.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        SettingsDialogHelper.updateDialogShown = false;
        DischargeFragment tab = TestState.openTab(R.id.batteryFragment1);
        tab.getBinding().secondButton.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.action_positive).performClick();
        TestState.idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withUsageAccessTheAppListShowsTheUsageInTheChosenOrder() throws Exception {
        long t0 = System.currentTimeMillis() - 3_600_000L;
        addUsageRow(100f, t0);
        addUsageRow(900f, t0 + 1_000_000L);
        addUsageRow(900f, t0 + 1_100_000L);
        addUsageRow(200f, t0 + 1_200_000L);
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent("com.example.long", t0 + 10_000L, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.long", t0 + 900_000L, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("com.example.heavy", t0 + 950_000L, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.heavy", t0 + 1_200_000L, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        SortDialog.loading = false;

        DischargeFragment tab = TestState.openTab(R.id.batteryFragment1);
        tab.getBinding().secondButton.performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        LinearLayout list = sort.findViewById(R.id.usage_list);
        // The list is filled off the main thread, so this polls up to 50 times with 100 ms sleeps
        // (about 5 s), running the main looper each time until rows appear.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            Thread.sleep(100);
            TestState.idle();
        }
        // One row for each package that has usage events.
        assertEquals(2, list.getChildCount());
        // By time first: the app used for 14 minutes leads.
        sort.findViewById(R.id.sort_timer_button).performClick();
        TestState.idle();
        assertTrue(((TextView) list.getChildAt(0)).getText().toString(), ((TextView) list.getChildAt(0)).getText().toString().startsWith("com.example.long"));
        sort.findViewById(R.id.sort_normal_button).performClick();
        TestState.idle();
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("com.example.heavy"));
    }

    @Test
    public void theAlarmDialogStoresTheThresholdAndTheSwitchTheMonitorReads() {
        EndTimeDialog.isShowing = false;
        DischargeFragment tab = TestState.openTab(R.id.batteryFragment1);
        tab.getBinding().firstButton.performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        SeekBar seek = alarm.findViewById(R.id.low_percent_seekbar);
        seek.setProgress(15);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as releasing the thumb would.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        SwitchCompat toggle = alarm.findViewById(R.id.switch_low_alarm);
        // The switch is flipped from whatever state it starts in, so the test holds for either
        // default.
        boolean was = toggle.isChecked();
        toggle.setChecked(!was);

        // The view shows when the switch is turned on and hides when it is turned off.
        assertEquals(was ? View.GONE : View.VISIBLE, alarm.findViewById(R.id.app_icon6_visible).getVisibility());
        // A monitor started later (a new process) reads both from the preferences file.
        TestState.fresh();
        BatteryMonitor monitor = new BatteryMonitor(app);
        assertEquals(15, monitor.settings.lowPercent);
        assertEquals(!was, monitor.settings.lowAlarmEnabled);
    }

    @Test
    public void anInfoDialogClosesAndTheAppGoesOn() {
        AppSettings.getInstance(app).isInfoShown = true;
        DischargeFragment tab = TestState.openTab(R.id.batteryFragment1);
        tab.getBinding().sixthButton.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.action_positive).performClick();
        assertFalse(info.isShowing());
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes a row straight into the usage table with only amperage and time, without going
     * through a BatteryDatabase insert method.
     */
    private void addUsageRow(float amperage, long time) {
        ContentValues row = new ContentValues();
        row.put("amperage", amperage);
        row.put("time", time);
        db.database.insert("usage", null, row);
    }
}
