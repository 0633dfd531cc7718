/*
 * Opens MainActivity past the onboarding and selects each bottom navigation item in turn. After
 * every selection it checks that the nav host's primary navigation fragment has the expected
 * class, is resumed and is on screen. Ending on the discharge tab again checks that a tab can be
 * reselected after others were shown.
 */
package com.garlanor.obvofen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.BatteryManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garlanor.obvofen.fragments.ChargeFragment;
import com.garlanor.obvofen.fragments.DischargeFragment;
import com.garlanor.obvofen.fragments.HealthFragment;
import com.garlanor.obvofen.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void selectingEachBottomItemShowsItsTab() {
        Context app = TestState.fresh();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4012, 305);
        // This is the default SharedPreferences file name. commit writes synchronously, so the
        // flag is stored before the activity reads it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("isShowedStartPage", true).commit();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BottomNavigationView nav = activity.findViewById(R.id.bottom_nav);

        assertTab(activity, nav, R.id.batteryFragment1, DischargeFragment.class);
        assertTab(activity, nav, R.id.batteryFragment2, ChargeFragment.class);
        assertTab(activity, nav, R.id.health, HealthFragment.class);
        SettingsFragment settings = (SettingsFragment) assertTab(activity, nav, R.id.settings, SettingsFragment.class);
        // The settings tab fills its version text when it is shown.
        assertTrue(settings.getBinding().versionText.getText().length() > 0);
        assertTab(activity, nav, R.id.batteryFragment1, DischargeFragment.class);
    }

    /**
     * Selects the item, idles the main looper so the navigation completes, then finds the tab as
     * the primary navigation fragment of the host in R.id.main_fragment. The assertion message is
     * the shown class's simple name. It returns the fragment so that callers can look inside it.
     */
    private static Fragment assertTab(MainActivity activity, BottomNavigationView nav, int item, Class<? extends Fragment> tab) {
        nav.setSelectedItemId(item);
        TestState.idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertNotNull(shown);
        assertTrue(shown.getClass().getSimpleName(), tab.isInstance(shown));
        assertTrue(shown.isResumed());
        assertNotNull(shown.getView());
        assertTrue(shown.getView().isShown());
        return shown;
    }
}
