package com.garlanor.obvofen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garlanor.obvofen.fragments.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.battery4.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void selectingTheSettingsItemShowsTheSettingsTab() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putBoolean("isShowedStartPage", true).commit();
        // A device always holds the sticky battery state the start tab is chosen from.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.<BottomNavigationView>findViewById(R.id.bottom_nav).setSelectedItemId(R.id.settings);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof SettingsFragment);
        assertNotNull(((SettingsFragment) shown).getBinding());
        assertTrue(((SettingsFragment) shown).getBinding().versionText.getText().length() > 0);
    }
}
