/*
 * Follows the routing from SplashScreen on a fresh install: the first launch opens
 * StartingActivity with its seven pages. After the privacy policy is accepted and the start button
 * on the last page is pressed, the premium offer and MainActivity are started, and every later
 * launch goes straight to MainActivity. launch builds the splash and reads the class of the
 * activity it started.
 */
package com.garlanor.obvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.viewpager.widget.ViewPager;

import com.garlanor.obvofen.inapp2.PremiumActivity;
import com.garlanor.obvofen.startingactivity.StartingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private Application app;

    @Before
    public void freshInstall() throws Exception {
        app = TestState.fresh();
        TestState.battery(app, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 80, 4012, 305);
    }

    private String launch() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // getNextStartedActivity takes the intent off the queue of started activities, so each
        // call returns a different one.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsOnboarding() {
        assertEquals(StartingActivity.class.getName(), launch());

        StartingActivity onboarding = Robolectric.buildActivity(StartingActivity.class).setup().get();
        assertEquals(7, onboarding.viewPager.getAdapter().getCount());
        assertEquals(0, onboarding.viewPager.getCurrentItem());
    }

    @Test
    public void afterTheStartButtonANewLaunchOpensTheMainScreen() {
        StartingActivity onboarding = Robolectric.buildActivity(StartingActivity.class).setup().get();
        ViewPager pager = onboarding.viewPager;
        // The privacy policy holds the pager on its page until it is accepted.
        pager.setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        onboarding.pagerAdapter.views[1].findViewById(R.id.agreeButton).performClick();
        pager.setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals(6, pager.getCurrentItem());

        onboarding.pagerAdapter.views[6].findViewById(R.id.startButton).performClick();
        // The start button closes the onboarding as well as starting the next screens.
        assertTrue(onboarding.isFinishing());
        // Without a purchase the premium offer opens over the main screen (last started first).
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), offer.getComponent().getClassName());
        // The offer is opened with FREE_BUTTON set to true.
        assertTrue(offer.getBooleanExtra("FREE_BUTTON", false));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A new splash launch now chooses MainActivity, because of the state the start button left
        // behind.
        assertEquals(MainActivity.class.getName(), launch());
    }
}
