/*
 * Checks two things done at startup by `ObvoFen`, which Robolectric creates as the application:
 * the status notification channel, and the crash reporter chained in front of the
 * uncaught-exception handler that was installed before it. The handler that was in place before
 * each test is restored afterwards, so the reporter and the test's own handler do not carry over
 * into later tests.
 */
package com.garlanor.obvofen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.garlanor.obvofen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import belvera.android.library.BelveRa;
import belvera.android.library.CrashReport;

@RunWith(RobolectricTestRunner.class)
public class ObvoFenTest {
    /**
     * JUnit makes a new instance for each test, so this captures the handler as it was before that
     * test changed it.
     */
    private final Thread.UncaughtExceptionHandler savedHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
    }

    @Test
    public void startCreatesTheStatusChannel() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ObvoFen.class, app.getClass());

        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel("ForegroundObvoFen");
        assertNotNull(channel);
        // The channel name has to match the app's string resource.
        assertEquals(app.getString(R.string.notification_chanel), channel.getName().toString());
    }

    @Test
    public void uncaughtExceptionGoesThroughTheCrashReporter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Throwable> forwarded = new AtomicReference<>();
        // Installed before the reporter starts, so that the reporter becomes the default handler
        // in front of it and passes exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> forwarded.set(throwable));

        BelveRa.initialize(app, new BelveRa.Project("YOUR_BELVERA_ACCOUNT_ID", "YOUR_BELVERA_PROJECT_ID"));
        BelveRa reporter = BelveRa.getInstance(app)
                .setConfiguration(new BelveRa.Configuration.Builder()
                        .showCrashDialogForActivities(false)
                        .showCrashDialogForServices(false)
                        .build());
        reporter.start();
        // Starting the reporter makes it the default handler for every thread.
        assertSame(reporter, Thread.getDefaultUncaughtExceptionHandler());

        IllegalStateException crash = new IllegalStateException("boom");
        Thread thread = new Thread(() -> {
            throw crash;
        }, "crashing");
        thread.start();
        // Joining waits until the thread has died, and its handler has therefore run, before the
        // assertion reads what was forwarded.
        thread.join();

        // The app's own handler still gets the exception after the library.
        assertSame(crash, forwarded.get());

        // What the library makes of it: a report of the exception and its thread. Under Robolectric
        // there is no Android key store, so the report is not stored and no upload is scheduled.
        CrashReport report = reporter.crashHandler.buildReport(thread, crash);
        // The report names the exception's class as the cause and the thread's name as the
        // process.
        assertEquals(IllegalStateException.class.getName(), report.causeName);
        assertEquals("crashing", report.processName);
        assertNull(report.reportId);
    }
}
