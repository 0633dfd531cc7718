/*
 * Static pass-throughs to the WindowInsetsAnimation constructor and
 * WindowInsets.Builder.setInsets. Both APIs exist only from Android API level 30, so callers must
 * check the level before using them.
 */
package belvera.android.library;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class InsetsHelper {
    public static WindowInsetsAnimation createAnimation(int type, Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(type, interpolator, durationMillis);
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }
}
