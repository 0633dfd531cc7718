/*
 * Robolectric tests of the health tab, opened through R.id.health and read through its
 * DashboardBinding. The @Before method writes preferences straight into the app's default
 * preferences file, reports a discharging battery and creates the database. It then sets a
 * singular capacity of 3600 and a cumulative capacity of 3200 against a 4000 mAh design. The tests
 * cover the percent and temperature charts with their axis labels, the capacity cards and their
 * threshold sliders, the lock overlay that a purchase removes, and recalculation from the history
 * table behind a progress dialog.
 */
package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.view.View;
import android.widget.SeekBar;

import app.battery2.BatteryDatabase;
import app.battery4.AppSettings;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;
import com.garlanor.obvofen.inapp2.PremiumActivity;
import com.github.mikephil.charting.data.LineData;
import viewbinding.DashboardBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    /**
     * Typed as Context; cast to Application where the Application shadow is needed.
     */
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void freshState() {
        app = TestState.fresh();
        // packageName + "_preferences" is the file Android's default shared preferences use, so
        // the app reads these keys from there.
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Fahrenheit (settings code 1), an 8 h percent window and a 16 h temperature window.
        prefs.edit().putInt("batteryCapacity", 4000)
                .putInt("temperature", 1).putInt("percentTime", 8).putInt("tempTime", 16)
                .putInt("selectedPercentRemainingTimeSingular", 60).putInt("selectedPercentRemainingTime", 60)
                .commit();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4012, 305);
        // A fresh database seeds both measures with the design capacity (4000 mAh); then the
        // singular measure gives 3600 (90 %) and the cumulative one 3200 (80 %).
        BatteryDatabase.getInstance(app);
        AppSettings.getInstance(app).setSingularCapacity(3600, 0L);
        AppSettings.getInstance(app).setCumulative(3200f, 0, 4000);
    }

    private HealthFragment openHealthTab() {
        // Idles after opening so posted UI work has run before a test reads the binding.
        HealthFragment health = TestState.openTab(R.id.health);
        TestState.idle();
        return health;
    }

    @Test
    public void chartsHoldRecordedSamplesInChosenUnitAndCardsShowCapacity() {
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        long now = System.currentTimeMillis();
        // Two stored percent samples plus the current level of 80 give the three chart entries
        // asserted below.
        db.insertPercent(70, now - 3_600_000L, app);
        db.insertPercent(75, now - 1_800_000L, app);
        // Seven readings of 30.0 °C, one minute apart, the newest at now.
        for (int i = 6; i >= 0; i--) {
            db.insertTemperature(30.0, now - i * 60_000L);
        }
        // Three days of history: four more are needed for an estimate.
        for (int day = 0; day < 3; day++) {
            // Each history row has only time_end set, one per day going back.
            ContentValues row = new ContentValues();
            row.put("time_end", now - day * 86_400_000L);
            db.database.insert("history", null, row);
        }

        DashboardBinding b = openHealthTab().getBinding();

        LineData percent = b.lineChart1.getData();
        // The current level first, then the stored samples newest first.
        assertEquals(3, percent.getDataSetByIndex(0).getEntryCount());
        assertEquals(80f, percent.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        assertEquals(75f, percent.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
        assertEquals(30f, b.lineChart2.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        // The temperature axis (5…45 °C) is labelled in °F.
        assertEquals("41°", b.textView42.getText().toString());
        // 5 × 9/5 + 32 = 41 and 45 × 9/5 + 32 = 113.
        assertEquals("113°", b.textView50.getText().toString());
        // Time axes follow the stored windows from the first display.
        assertEquals("1h20m", b.textView13.getText().toString());
        // 1h20m is one sixth of the 8 h percent window and 2h40m one sixth of the 16 h temperature
        // window.
        assertEquals("2h40m", b.textView14.getText().toString());
        // Capacity cards: singular 3600 of 4000 mAh = 90 %, cumulative 3200 = 80 %.
        assertEquals("90", b.textView36.getText().toString());
        assertEquals("3600", b.textView31.getText().toString());
        assertEquals(90, b.progressTwo.getProgress());
        assertEquals("80", b.textView35.getText().toString());
        assertEquals("3200", b.textView30.getText().toString());
        assertEquals(80, b.progressOne.getProgress());
        // Three days are recorded, so the message must name the 4 days still needed.
        assertTrue(b.textView51.getText().toString(), b.textView51.getText().toString().contains("4"));
    }

    @Test
    public void thresholdSliderStoresItsValueBelowItsOwnCardsHealth() {
        HealthFragment health = openHealthTab();
        DashboardBinding b = health.getBinding();
        AppSettings settings = AppSettings.getInstance(app);

        // Singular card (90 %): 85 stays, 95 drops to 89, 40 rises to 50.
        release(b.seekTwo, 85);
        assertEquals(85, settings.selectedPercentRemainingTimeSingular);
        assertEquals(85, prefs.getInt("selectedPercentRemainingTimeSingular", 0));
        release(b.seekTwo, 95);
        assertEquals(89, settings.selectedPercentRemainingTimeSingular);
        assertEquals("89", b.valueTwelve.getText().toString());
        release(b.seekTwo, 40);
        assertEquals(50, settings.selectedPercentRemainingTimeSingular);

        // Cumulative card (80 %): 85 drops to 79.
        release(b.seekOne, 85);
        assertEquals(79, settings.selectedPercentRemainingTime);
        assertEquals(79, prefs.getInt("selectedPercentRemainingTime", 0));
        assertEquals("79", b.textView40.getText().toString());
    }

    /**
     * Fetches the listener the fragment registered, sets the progress, then calls
     * onStopTrackingTouch as releasing the thumb would. It idles so the stored value and the label
     * are updated before the asserts.
     */
    private static void release(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        TestState.idle();
    }

    @Test
    public void withoutPurchaseTheLockOverlayCoversTheContentAndLeadsToPremium() {
        DashboardBinding b = openHealthTab().getBinding();
        assertEquals(View.VISIBLE, b.blurView.getVisibility());

        // The unlock button's prompt sends its info icon to the premium screen.
        b.unlockButton.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.info_icon).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(PremiumActivity.class.getName(),
                shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        // A purchase takes the overlay away, unlock button and all.
        AppSettings.getInstance(app).setAccessBought(true);
        TestState.idle();
        assertEquals(View.GONE, b.blurView.getVisibility());
        // isShown is false once the button or any of its parents is not visible.
        assertFalse(b.unlockButton.isShown());
    }

    @Test
    public void recalculateRebuildsTheFiguresFromTheDatabaseBehindAProgressDialog() throws Exception {
        DashboardBinding b = openHealthTab().getBinding();
        // Zero before recalculation: nothing in the history table yet.
        assertEquals(0, b.verticalProgressBar1.getProgress());
        // A charge from 50 to 100 % written straight to the table, as an import leaves it.
        ContentValues row = new ContentValues();
        row.put("indi", 1);
        row.put("first_per", 50);
        row.put("last_per", 100);
        row.put("time_end", System.currentTimeMillis());
        BatteryDatabase.getInstance(app).database.insert("history", null, row);

        // Tapping this view starts recalculation and shows the progress dialog at once.
        b.textView37.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Background work must run first; the following idle then delivers its result to the views
        // and closes the dialog on the main thread.
        TestState.drainBackground();
        TestState.idle();

        // Today's wear, 0.82 on a scale of 1.0, and the dialog closed by itself.
        assertEquals(82, b.verticalProgressBar1.getProgress());
        assertFalse(progress.isShowing());
    }
}
