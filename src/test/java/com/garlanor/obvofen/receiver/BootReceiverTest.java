/*
 * Checks that a boot broadcast starts `ForegroundService` only once the stored "isShowedStartPage"
 * flag is true: with fresh settings no service starts, and after the flag is committed the service
 * does.
 */
package com.garlanor.obvofen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garlanor.obvofen.TestState;
import com.garlanor.obvofen.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.battery4.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheServiceOnceOnboardingIsDone() {
        Application app = TestState.fresh();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

        new BootReceiver().onReceive(app, boot);
        // `getNextStartedService` removes the start it returns, so null here means that the
        // receiver requested no service.
        assertNull(shadowOf(app).getNextStartedService());

        // `commit` writes at once, so the next `onReceive` reads the flag.
        AppSettings.getInstance(app).sharedPreferences.edit().putBoolean("isShowedStartPage", true).commit();
        new BootReceiver().onReceive(app, boot);
        assertEquals(ForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
