package com.garlanor.obvofen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.BatteryManager;

import androidx.fragment.app.Fragment;

import com.garlanor.obvofen.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void selectingTheSettingsItemShowsTheSettingsTab() {
        Application app = TestState.fresh();
        // A device always holds the sticky battery state the start tab is chosen from.
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4000, 300);

        Fragment shown = TestState.openTab(R.id.settings);

        assertTrue(shown instanceof SettingsFragment);
        assertNotNull(((SettingsFragment) shown).getBinding());
        assertTrue(((SettingsFragment) shown).getBinding().versionText.getText().length() > 0);
    }
}
