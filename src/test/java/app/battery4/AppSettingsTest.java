package app.battery4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The app's own Application class is not in the build yet.
@Config(application = android.app.Application.class)
public class AppSettingsTest {

    @Test
    public void freshInstallStartsOnTheSplashIconAndUnpaid() {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

        // MainActionReceiver changes the launcher icon only from a non-null stored theme.
        assertEquals("SplashScreen", settings.iconTheme);
        assertFalse(settings.accessBought);
        assertFalse(settings.accessView.getValue());
        assertEquals(0L, settings.testEndTime);
    }
}
