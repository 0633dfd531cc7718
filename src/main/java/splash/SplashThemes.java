/*
 * Static helpers that each set one fixed splash style on the given SplashScreen. The caller
 * chooses which helper fits the launcher icon theme, and the private constructor keeps the class
 * from being instantiated.
 */
package splash;

import android.window.SplashScreen;

import com.garlanor.obvofen.R;

/** The splash screen's theme for each launcher icon theme (API 31+). */
public final class SplashThemes {
    private SplashThemes() {
    }

    public static void applyAmoled(SplashScreen splashScreen) {
        splashScreen.setSplashScreenTheme(R.style.SplashThemeAmoled);
    }

    public static void applyBlack(SplashScreen splashScreen) {
        splashScreen.setSplashScreenTheme(R.style.SplashThemeBlack);
    }

    public static void applyGrey(SplashScreen splashScreen) {
        splashScreen.setSplashScreenTheme(R.style.SplashThemeGrey);
    }

    public static void applyDefault(SplashScreen splashScreen) {
        splashScreen.setSplashScreenTheme(R.style.SplashThemeDefault);
    }
}
