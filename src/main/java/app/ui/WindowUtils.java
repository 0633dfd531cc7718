package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public final class WindowUtils {

    private WindowUtils() {
    }

    /** Full-screen dialogs pass 0, a transparent window background. */
    public static void setBackgroundColor(Window window, int color) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
