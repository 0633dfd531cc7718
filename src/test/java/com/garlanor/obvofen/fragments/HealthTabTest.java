package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.battery2.BatteryDatabase;
import app.battery2.BatteryDbHelper;
import app.battery4.AppSettings;
import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import format.TimeLabelsKt;
import viewbinding.DashboardBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void freshState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BatteryDbHelper.instance = null;
        BatteryDatabase.instance = null;
        prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // Fahrenheit (settings code 1), an 8 h percent window and a 16 h temperature window.
        prefs.edit().putBoolean("isShowedStartPage", true).putInt("batteryCapacity", 4000)
                .putInt("temperature", 1).putInt("percentTime", 8).putInt("tempTime", 16)
                .putInt("selectedPercentRemainingTimeSingular", 60).putInt("selectedPercentRemainingTime", 60)
                .commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));
        // A fresh database seeds both measures with the design capacity (4000 mAh); then the
        // singular measure gives 3600 (90 %) and the cumulative one 3200 (80 %).
        BatteryDatabase.getInstance(app);
        AppSettings.getInstance(app).setSingularCapacity(3600, 0L);
        AppSettings.getInstance(app).setCumulative(3200f, 0, 4000);
    }

    private HealthFragment openHealthTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.health);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        HealthFragment health = (HealthFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        shadowOf(Looper.getMainLooper()).idle();
        return health;
    }

    @Test
    public void chartsHoldRecordedSamplesInChosenUnitAndCardsShowCapacity() {
        BatteryDatabase db = BatteryDatabase.getInstance(app);
        long now = System.currentTimeMillis();
        db.insertPercent(70, now - 3_600_000L, app);
        db.insertPercent(75, now - 1_800_000L, app);
        for (int i = 6; i >= 0; i--) {
            db.insertTemperature(30.0, now - i * 60_000L);
        }
        // Three days of history: four more are needed for an estimate.
        for (int day = 0; day < 3; day++) {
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
        assertEquals("113°", b.textView50.getText().toString());
        // Time axes follow the stored windows from the first display.
        assertEquals(TimeLabelsKt.buildTimeLabels(8)[0], b.textView10.getText().toString());
        assertEquals(TimeLabelsKt.buildTimeLabels(16)[0], b.textView11.getText().toString());
        // Capacity cards: singular 3600 of 4000 mAh = 90 %, cumulative 3200 = 80 %.
        assertEquals("90", b.textView36.getText().toString());
        assertEquals("3600", b.textView31.getText().toString());
        assertEquals(90, b.progressTwo.getProgress());
        assertEquals("80", b.textView35.getText().toString());
        assertEquals("3200", b.textView30.getText().toString());
        assertEquals(80, b.progressOne.getProgress());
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

    private static void release(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPurchaseTheLockOverlayCoversTheContent() {
        DashboardBinding b = openHealthTab().getBinding();
        assertEquals(View.VISIBLE, b.blurView.getVisibility());
        assertTrue(b.unlockButton.hasOnClickListeners());
    }
}
