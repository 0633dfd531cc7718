package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import app.settings.ColorOptionClickListener;
import app.settings.ColorSelectDialog;

public final class WindowUtils {

    private WindowUtils() {
    }

    /** Full-screen dialogs pass 0, a transparent window background. */
    public static void setBackgroundColor(Window window, int color) {
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    /** An accent-colour button: position is the button's place, mapped to a colour index on click. */
    public static void bindThemeButton(ColorSelectDialog dialog, Context context, int position, View view) {
        view.setOnClickListener(new ColorOptionClickListener(dialog, context, position));
    }
}
