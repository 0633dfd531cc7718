/*
 * Shows the charge tab inside MainActivity with the monitor's charging state published, a charging
 * AC battery at 50 % and a recorded charge session. The charge_session rows and eleven
 * amperage_charge samples are written straight to the database before reloadAll, and only then is
 * the tab opened through TestState.openTab. The tests check the live values and the chart window,
 * and that the reset button, the alarm dialog and the history dialog send or store what they
 * should. Because BatteryStateHolder.state is static, it is set to 2 again after every test.
 */
package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.battery.monitor.BatteryMonitor;
import app.battery2.BatteryDatabase;
import app.battery4.ItemViewHolder;
import app.battery4.AppSettings;
import app.settings.BeginTimeDialog;
import app.settings.ChargeChartDialog;
import app.state.BatteryStateHolder;
import viewbinding.ChargeBinding;

/** The charge tab as the main screen hosts it, with a charging battery and a recorded charge session. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTabTest {
    private Application app;
    private ChargeBinding b;

    @Before
    public void chargingSession() {
        app = TestState.fresh();
        // POST_NOTIFICATIONS is granted before anything on the charge tab runs.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("hand_reset", true).commit();
        // BatteryManager reports CURRENT_NOW in microamperes, so 1,500,000 is shown as 1500 mA.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_500_000L);
        TestState.battery(app, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 50, 4200, 305);
        // What the monitor publishes while charging.
        BatteryStateHolder.state.setValue(1);
        // The alarm dialog's double-tap guard outlives a test.
        BeginTimeDialog.isShowing = false;

        // The recorded session: percent rows two hours long and an amperage sample every 2 minutes.
        long now = System.currentTimeMillis();
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        for (int i = 0; i <= 2; i++) {
            // The rows are 30, 40 and 50 % at two hours ago, one hour ago and now, with mahNow 0,
            // 10 and 20.
            TestState.sessionRow(db, "charge_session", 30 + 10 * i, 1, 1400, now - 7_200_000L + 3_600_000L * i, 10.0 * i);
        }
        addSamples(db, now);
        // Reloading makes the database's published lists include the rows written directly above.
        db.reloadAll(app);

        // The highest measured charge current, on the design capacity (4000 mAh).
        AppSettings.getInstance(app).maxMah = 1600;
        // openTab also sets isShowedStartPage, so the main screen opens without the onboarding.
        ChargeFragment tab = TestState.openTab(R.id.batteryFragment2);
        b = tab.getBinding();
    }

    @After
    public void discharging() {
        BatteryStateHolder.state.setValue(2);
    }

    @Test
    public void theTabShowsTheLiveValuesAndTheSessionsChart() {
        // The live values tick once a second; the session began two hours ago.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("50%", b.valueText.getText().toString());
        assertEquals("1500", b.currentText.getText().toString());
        assertEquals("4.200", b.voltageText.getText().toString());
        // The charge rate's bar (tenths of %/h) reaches 1600 mA on 4000 mAh: 40 %/h.
        assertEquals(400, b.levelProgress.getMax());
        // 1500 mA × 4.200 V gives 6.30 W.
        assertEquals("6.30", b.powerText.getText().toString());
        assertEquals("30.5", b.temperatureText.getText().toString());
        String time = b.statusText.getText().toString();
        // Only the prefix is checked, so the seconds that pass during the test do not matter.
        assertTrue(time, time.startsWith("2:0"));

        // 8-minute window: the samples up to the first one past 8.8 minutes (6), x to 4.8.
        LineChart chart = b.chartPercent;
        assertEquals(6, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(4.8f, chart.getXAxis().getAxisMaximum(), 1e-4f);
        // The first entry is the newest sample, i = 0, with amperage 1000.
        assertEquals(1000f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-4f);
    }

    @Test
    public void theTimeWindowButtonWidensTheChart() {
        b.timeButton36.performClick();
        TestState.idle();
        LineChart chart = b.chartPercent;
        // All eleven samples fit, the oldest being 20 minutes old.
        assertEquals(11, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(21.6f, chart.getXAxis().getAxisMaximum(), 1e-4f);
    }

    @Test
    public void theResetButtonAsksTheMonitorToResetTheChargeSession() {
        b.handView.performClick();
        TestState.idle();
        // The extra argument is null, so this is the last ondatabasefunction broadcast whatever
        // its action. DatabaseToolsTest drives the same resetSession broadcast directly.
        Intent reset = TestState.sentBroadcast(app, "com.garlanor.obvofen.ondatabasefunction", null);
        assertNotNull(reset);
        assertEquals("resetSession", reset.getStringExtra("action"));
        assertTrue(reset.getBooleanExtra("isCharge", false));
    }

    @Test
    public void theChargeAlarmSwitchShowsItsRowsAndStoresTheChoice() {
        AppSettings settings = AppSettings.getInstance(app);
        // The flag starts off, and dontDisturbHigh is set so that the quiet-hours rows have
        // something to show when the switch turns on.
        settings.isNotifyPercentShowed = false;
        settings.dontDisturbHigh = true;
        // In this layout resetButton opens the alarm dialog, while handView (at 835) sends the
        // reset.
        b.resetButton.performClick();
        Dialog alarm = ShadowDialog.getLatestDialog();
        SwitchCompat toggle = alarm.findViewById(R.id.switch_charge_percent);

        toggle.setChecked(true);
        assertTrue(settings.isNotifyPercentShowed);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.app_icon6_visible).getVisibility());
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.buttonCancelTemp).getVisibility());
        // Off again: every row it showed, the quiet-hours ones too, goes away.
        toggle.setChecked(false);
        assertFalse(settings.isNotifyPercentShowed);
        assertEquals(View.GONE, alarm.findViewById(R.id.app_icon7_visible).getVisibility());
        assertEquals(View.GONE, alarm.findViewById(R.id.buttonCancelTemp).getVisibility());
    }

    @Test
    public void aSoundPickedInTheAlarmSettingsIsStoredForTheChargeAlarm() {
        AppSettings.getInstance(app).setAccessBought(true);
        b.resetButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_settings_button).performClick();
        TestState.idle();

        // What the sound picker sends once a sound is chosen.
        app.sendBroadcast(new Intent("com.garlanor.obvofen.onsoundgot").putExtra("sound", "content://media/alarm/7")
                .setPackage(app.getPackageName()));
        TestState.idle();
        AppSettings.getInstance(app).setAccessBought(false);

        // fresh drops the AppSettings singleton through reflection, so getInstance below reads the
        // sound back from storage, not from memory.
        TestState.fresh();
        assertEquals("content://media/alarm/7", AppSettings.getInstance(app).chargeAlarmSound);
    }

    @Test
    public void theHistoryButtonListsTheRecordedSessionsAndOpensTheirCharts() throws Exception {
        // Two charge sessions, 30 to 50 % and 60 to 90 %, end through the monitor, which began a
        // new session when it started; each has 11 amperage samples.
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        BatteryMonitor monitor = new BatteryMonitor(app);
        long now = System.currentTimeMillis();
        for (int[] range : new int[][]{{30, 50}, {60, 90}}) {
            // Both tables are emptied for each range, so each saveSession sees only its own two
            // percent rows and eleven samples.
            db.database.delete("charge_session", null, null);
            db.database.delete("amperage_charge", null, null);
            addSamples(db, now);
            TestState.sessionRow(db, "charge_session", range[0], 1, 1400, now - 3_600_000L, 0.0);
            TestState.sessionRow(db, "charge_session", range[1], 1, 1400, now, 10.0);
            db.chargeStats.setValue(db.loadChargeSessions());
            monitor.saveSession(true);
            // saveSession hands its work to the BackgroundExecutor, and this waits for it before
            // the next round.
            TestState.drainBackground();
        }

        b.historyButton.performClick();
        TestState.idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.history_list);
        // Position 0 is the session saved last.
        assertEquals(2, list.getAdapter().getItemCount());
        ItemViewHolder newest = (ItemViewHolder) list.findViewHolderForAdapterPosition(0);
        ItemViewHolder first = (ItemViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("(60 ➞ 90)", newest.timeText.getText().toString());
        assertEquals("(30 ➞ 50)", first.timeText.getText().toString());

        // The flag is static and is not reset by TestState.fresh, so it is cleared here before the
        // click.
        ChargeChartDialog.isShown = false;
        first.contentLayout.performClick();
        TestState.drainBackground();
        TestState.idle();
        Dialog chartDialog = ShadowDialog.getLatestDialog();
        LineChart chart = chartDialog.findViewById(R.id.amperage_chart_view);
        assertEquals(11, chart.getData().getDataSetByIndex(0).getEntryCount());
        chartDialog.findViewById(R.id.range_tab_short).performClick();
        // The short range keeps 6 of the 11 samples.
        assertEquals(6, chart.getData().getDataSetByIndex(0).getEntryCount());

        // Without a purchase the eleventh session opens the premium prompt instead of its chart.
        for (int i = 0; i < 9; i++) {
            // Nine more saves on top of the two make eleven sessions, so position 10 exists.
            monitor.saveSession(true);
        }
        TestState.drainBackground();
        b.historyButton.performClick();
        TestState.idle();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.history_list);
        // The holder is created and bound by hand, because position 10 may not be laid out inside
        // the dialog's list.
        ItemViewHolder eleventh = (ItemViewHolder) list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(eleventh, 10);
        eleventh.footerLayout.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.info_icon));
    }

    /** An amperage sample every 2 minutes up to now, 11 in all. */
    private static void addSamples(BatteryDatabase db, long now) {
        // Runs from oldest to newest: i = 10 is 20 minutes old at 1500 mA, and i = 0 is now at
        // 1000 mA.
        for (int i = 10; i >= 0; i--) {
            ContentValues row = new ContentValues();
            row.put("amperage", 1000 + 50 * i);
            row.put("voltage", 4200);
            row.put("time", now - 120_000L * i);
            db.database.insert("amperage_charge", null, row);
        }
    }
}
