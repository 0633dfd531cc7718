package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.LocaleManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.inapp2.PremiumActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.battery4.AppSettings;
import app.settings.TemperatureDialog;

/** The settings tab's dialogs, opened by tapping the tab's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActionsTest {

    private Application app;
    private SettingsFragment fragment;

    @Before
    public void openSettingsTab() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app).sharedPreferences.edit().putBoolean("isShowedStartPage", true).commit();
        AppSettings.getInstance(app).setAccessBought(false);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 360));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.<BottomNavigationView>findViewById(R.id.bottom_nav).setSelectedItemId(R.id.settings);
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        fragment = (SettingsFragment) shown;
    }

    @After
    public void dropTheTestPurchase() {
        AppSettings.getInstance(app).setAccessBought(false);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog tap(View button) {
        button.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private boolean broadcastSent(String action, String extra) {
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction()) && (extra == null || extra.equals(intent.getStringExtra("action")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void temperatureUnitChosenInItsDialogIsTheUnitTheReadersConvertTo() {
        Dialog units = tap(fragment.getBinding().actionButton22);
        units.findViewById(R.id.unit_fahrenheit).performClick();
        idle();

        assertEquals(1, AppSettings.getInstance(app).temperature);
        assertEquals(96, new TemperatureDialog(app).convertTemperature(36));
        assertFalse(units.isShowing());
    }

    @Test
    public void clearDataAndStabilisationSendTheirDatabaseCommands() {
        AppSettings.getInstance(app).setAccessBought(true);

        tap(fragment.getBinding().actionButton21).findViewById(R.id.clear_content_button_all).performClick();
        tap(fragment.getBinding().actionButton20).findViewById(R.id.stabilize_dialog_stat).performClick();
        idle();

        assertTrue(broadcastSent("com.garlanor.obvofen.ondatabasefunction", "clearDB"));
        assertTrue(broadcastSent("com.garlanor.obvofen.ondatabasefunction", "stabilizeDatabases"));
    }

    @Test
    public void clearDataStaysLockedWithoutAPurchase() {
        Dialog shown = tap(fragment.getBinding().actionButton21);

        assertEquals(null, shown.findViewById(R.id.clear_content_button_all));
        assertFalse(broadcastSent("com.garlanor.obvofen.ondatabasefunction", "clearDB"));
    }

    @Test
    public void languageChosenInItsDialogBecomesTheAppLocaleAndTellsTheService() {
        tap(fragment.getBinding().actionButton25).findViewById(R.id.lang_de).performClick();
        idle();

        assertEquals("de", app.getSystemService(LocaleManager.class).getApplicationLocales().get(0).getLanguage());
        assertTrue(broadcastSent("com.garlanor.obvofen.LOCALE_CHANGED", null));
    }

    @Test
    public void stabilisationPeriodIsKeptWhenClosedWithoutATap() {
        AppSettings settings = AppSettings.getInstance(app);
        settings.setAccessBought(true);
        settings.setPeriodAutostab(3);

        Dialog stabilisation = tap(fragment.getBinding().actionButton19);
        stabilisation.dismiss();
        idle();
        assertEquals(3, settings.periodAutostab);
    }

    @Test
    public void removeAdsButtonOfTheDetailsDialogOpensThePremiumScreen() {
        Dialog details = tap(fragment.getBinding().removeAdsButton);
        details.findViewById(R.id.mains_io_update_all_button).performClick();
        idle();

        assertFalse(details.isShowing());
        assertEquals(PremiumActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
