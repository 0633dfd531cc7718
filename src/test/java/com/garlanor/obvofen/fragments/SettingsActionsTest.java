/*
 * Robolectric tests of the settings tab's dialogs, each opened by tapping one of the tab's own
 * buttons. The tap helper clicks, idles and returns the latest dialog, and the test then clicks a
 * control inside it. The checks look at the stored AppSettings, broadcasts recorded by
 * TestState.sentBroadcast, started activities, the app locale or the launcher component state.
 * Several tests call TestState.fresh again before reading a setting back, so the value must come
 * from what was stored rather than from objects already in memory. Features locked behind a
 * purchase are checked both without and with setAccessBought(true).
 */
package com.garlanor.obvofen.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;
import com.garlanor.obvofen.TestState;
import com.garlanor.obvofen.inapp2.PremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.battery.monitor.NotificationHelper;
import app.battery4.AppSettings;
import app.battery4.BatterySession;
import app.settings.AppRaterDialog;
import app.settings.TemperatureDialog;
import theme.ThemeColors;

/** The settings tab's dialogs, opened by tapping the tab's own buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActionsTest {

    private Application app;
    private SettingsFragment fragment;

    @Before
    public void openSettingsTab() {
        app = TestState.fresh();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4000, 360);
        fragment = TestState.openTab(R.id.settings);
    }

    /**
     * Returns the most recently shown dialog; if the click opened none, this is an earlier dialog
     * or null.
     */
    private Dialog tap(View button) {
        button.performClick();
        TestState.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void temperatureUnitChosenInItsDialogIsTheUnitTheReadersConvertTo() {
        // The °F button is found by its text, as a user would find it; get(0) throws if no view
        // shows that text.
        Dialog units = tap(fragment.getBinding().actionButton22);
        // The button labelled °F, as a user picks it.
        ArrayList<View> fahrenheit = new ArrayList<>();
        units.getWindow().getDecorView().findViewsWithText(fahrenheit, "°F", View.FIND_VIEWS_WITH_TEXT);
        fahrenheit.get(0).performClick();
        TestState.idle();

        // Code 1 is the Fahrenheit setting.
        assertEquals(1, AppSettings.getInstance(app).temperature);
        // 36 × 9/5 + 32 = 96.8, returned as 96, so the conversion drops the fraction.
        assertEquals(96, new TemperatureDialog(app).convertTemperature(36));
        assertFalse(units.isShowing());
    }

    @Test
    public void clearDataAndStabilisationSendTheirDatabaseCommands() {
        // Clearing data is locked without a purchase (see the next test), so access is granted
        // first.
        AppSettings.getInstance(app).setAccessBought(true);

        // Each chain opens a dialog with its settings button and then taps that dialog's confirm
        // control.
        tap(fragment.getBinding().actionButton21).findViewById(R.id.clear_content_button_all).performClick();
        tap(fragment.getBinding().actionButton20).findViewById(R.id.stabilize_dialog_stat).performClick();
        TestState.idle();

        // Each command is looked up by the broadcast action together with its command string.
        assertNotNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.ondatabasefunction", "clearDB"));
        assertNotNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.ondatabasefunction", "stabilizeDatabases"));
    }

    @Test
    public void clearDataStaysLockedWithoutAPurchase() {
        Dialog shown = tap(fragment.getBinding().actionButton21);

        // The locked dialog has no clear button, and no command is sent.
        assertNull(shown.findViewById(R.id.clear_content_button_all));
        assertNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.ondatabasefunction", "clearDB"));
    }

    @Test
    public void languageChosenInItsDialogBecomesTheAppLocaleAndTellsTheService() {
        tap(fragment.getBinding().actionButton25).findViewById(R.id.lang_de).performClick();
        TestState.idle();

        // The chosen language must reach the system LocaleManager, not just the app's own
        // settings.
        assertEquals("de", app.getSystemService(LocaleManager.class).getApplicationLocales().get(0).getLanguage());
        assertNotNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.LOCALE_CHANGED", null));
    }

    @Test
    public void stabilisationPeriodIsKeptWhenClosedWithoutATap() {
        AppSettings settings = AppSettings.getInstance(app);
        settings.setAccessBought(true);
        settings.setPeriodAutostab(3);

        Dialog stabilisation = tap(fragment.getBinding().actionButton19);
        stabilisation.dismiss();
        TestState.idle();
        assertEquals(3, settings.periodAutostab);
    }

    @Test
    public void removeAdsButtonOfTheDetailsDialogOpensThePremiumScreen() {
        Dialog details = tap(fragment.getBinding().removeAdsButton);
        details.findViewById(R.id.mains_io_update_all_button).performClick();
        TestState.idle();

        // The button must both close the details dialog and start PremiumActivity.
        assertFalse(details.isShowing());
        assertEquals(PremiumActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The temperature line is read from the notification's sub-text extra.
     */
    private static CharSequence temperatureLine(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
    }

    @Test
    public void notificationLineSwitchedOffInItsDialogLeavesTheServiceNotification() {
        // With the default settings, the line shows the temperature from the battery reported in
        // the @Before method.
        assertTrue(temperatureLine(new NotificationHelper(app).buildNotification(new BatterySession(), false))
                .toString().contains("36"));
        SwitchCompat dischargeTemperature = tap(fragment.getBinding().actionButton0).findViewById(R.id.switch_widget);
        // The switch starts on; one click turns it off.
        assertTrue(dischargeTemperature.isChecked());
        dischargeTemperature.performClick();
        TestState.idle();

        // The service builds its notification from the stored settings.
        TestState.fresh();
        CharSequence line = temperatureLine(new NotificationHelper(app).buildNotification(new BatterySession(), false));
        // A missing line and an empty one both count as switched off.
        assertTrue(line == null || line.length() == 0);
    }

    @Test
    public void intervalChosenInItsDialogIsTheRateTheServiceRereads() {
        tap(fragment.getBinding().actionButton1).findViewById(R.id.interval_30_seconds).performClick();
        TestState.idle();

        // The service is told to reread its settings; the stored rate is then read back through a
        // fresh state.
        assertNotNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.servicesettingschange", null));
        TestState.fresh();
        assertEquals(30, AppSettings.getInstance(app).notificationUpdateRate);
    }

    @Test
    public void colourAndThemeChosenInTheirDialogsStyleTheReopenedMainScreen() {
        tap(fragment.getBinding().actionButton23).findViewById(R.id.color_chooser_blue_gray).performClick();
        TestState.idle();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(fragment.getBinding().actionButton24).findViewById(R.id.theme_l_black).performClick();
        TestState.idle();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TestState.fresh();
        SettingsFragment reopened = TestState.openTab(R.id.settings);
        assertEquals(R.style.LightTheme, (int) Shadows.shadowOf(reopened.requireActivity()).callGetThemeResId());
        assertEquals(0xFF607D8B, ThemeColors.chartColor);
        // Past its double-tap guard (fresh waits for it), the colour dialog opens with the stored colour marked.
        View blueGray = tap(reopened.getBinding().actionButton23).findViewById(R.id.color_chooser_blue_gray);
        // The stored colour's button is drawn with the active background.
        assertEquals(R.drawable.system_button_active, Shadows.shadowOf(blueGray.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rateDialogIsShownWhenAsked() {
        AppRaterDialog rater = new AppRaterDialog(fragment.requireActivity());
        rater.show(fragment.requireActivity());
        assertTrue(rater.dialog.isShowing());
    }

    @Test
    public void launcherIconStaysLockedWithoutAPurchaseAndSwitchesTheLauncherEntryWithOne() {
        Dialog icons = tap(fragment.getBinding().actionButton15);
        icons.findViewById(R.id.options_item_second).performClick();
        TestState.idle();
        assertTrue(icons.isShowing());
        assertNull(TestState.sentBroadcast(app, "com.garlanor.obvofen.oniconchanged", null));

        AppSettings.getInstance(app).setAccessBought(true);
        icons.findViewById(R.id.options_item_second).performClick();
        TestState.idle();

        assertFalse(icons.isShowing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, "com.garlanor.obvofen.grey")));
        TestState.fresh();
        assertEquals("grey", AppSettings.getInstance(app).iconTheme);
    }
}
