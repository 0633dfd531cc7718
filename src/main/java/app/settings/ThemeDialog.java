/*
 * Runs the theme picker. setButtonBackgrounds paints all nine color buttons with their base
 * drawables. updateSelection then overlays locked drawables when access is not bought and marks
 * the current theme. applyTheme persists a chosen theme and reopens the main screen.
 * updateSelection changes only the buttons it needs, so the full look comes from calling it after
 * setButtonBackgrounds. All state comes from the AppSettings instance fetched in the constructor.
 */
package app.settings;

import com.garlanor.obvofen.R;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.battery4.AppSettings;
import app.util.AppUtils;
import dialogs.BaseDialog;
import app.graphics.DrawableLoader;

public final class ThemeDialog extends BaseDialog {

    public static boolean isShowing;
    public final AppSettings settings;
    public Dialog dialog;

    public ThemeDialog(Context context) {
        super(context);
        settings = AppSettings.getInstance(context);
    }

    /**
     * Needs dialog to be set; unlike updateSelection, it has no null check.
     */
    public void setButtonBackgrounds(Context context) {
        // White and dark each get their own base drawable and the other seven share btn_theme,
        // which clears any locked or selected look from before.
        dialog.findViewById(R.id.theme_white_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_white));
        dialog.findViewById(R.id.theme_purple_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_red_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_pink_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_yellow_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_green_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_blue_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_orange_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme));
        dialog.findViewById(R.id.theme_dark_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_dark));
    }

    // Marks locked themes when access is not bought and highlights the current theme.
    public void updateSelection(Context context) {
        // Returns without effect if the dialog has not been created yet.
        if (dialog == null) {
            return;
        }
        final AppSettings settings = this.settings;
        // Purple, yellow and white stay unlocked; red, pink, green, blue and orange get the locked
        // overlay, and dark gets its own locked variant.
        if (!settings.accessBought) {
            dialog.findViewById(R.id.theme_red_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_bought));
            dialog.findViewById(R.id.theme_pink_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_bought));
            dialog.findViewById(R.id.theme_green_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_bought));
            dialog.findViewById(R.id.theme_blue_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_bought));
            dialog.findViewById(R.id.theme_orange_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_bought));
            dialog.findViewById(R.id.theme_dark_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_dark_bought));
        }
        // For -1 only white is highlighted; -1 matches no branch below, so the method then returns
        // at the theme != 0 check.
        if (settings.theme == -1) {
            dialog.findViewById(R.id.theme_white_button).setBackground(DrawableLoader.load(context, R.drawable.btn_theme_white3));
        }
        // Theme ids map to buttons as 0 purple, 1 yellow, 2 red, 3 pink, 4 green, 5 blue, 6 orange
        // and 7 dark; any other id except -1 highlights nothing.
        final int theme = settings.theme;
        View view;
        Drawable drawable;
        if (theme == 1) {
            view = dialog.findViewById(R.id.theme_yellow_button);
            drawable = DrawableLoader.load(context, R.drawable.btn_theme2);
        } else if (theme == 7) {
            view = dialog.findViewById(R.id.theme_dark_button);
            drawable = DrawableLoader.load(context, R.drawable.btn_theme_dark2);
        } else {
            if (theme == 3) {
                view = dialog.findViewById(R.id.theme_pink_button);
            } else if (theme == 4) {
                view = dialog.findViewById(R.id.theme_green_button);
            } else if (theme == 5) {
                view = dialog.findViewById(R.id.theme_blue_button);
            } else if (theme == 6) {
                view = dialog.findViewById(R.id.theme_orange_button);
            } else if (theme == 2) {
                view = dialog.findViewById(R.id.theme_red_button);
            } else {
                if (theme != 0) {
                    return;
                }
                view = dialog.findViewById(R.id.theme_purple_button);
            }
            // Purple and red through orange share this selected drawable once the chain above has
            // picked the view.
            drawable = DrawableLoader.load(context, R.drawable.btn_theme2);
        }
        // Drawn after the locked overlays, so the current theme shows as selected even without
        // bought access.
        view.setBackground(drawable);
    }

    /**
     * commit writes synchronously, so the new theme is stored before the dialog is dismissed and
     * the main screen reopened.
     */
    public void applyTheme(Context context, int themeId) {
        final AppSettings settings = this.settings;
        final SharedPreferences.Editor editor = settings.prefsEditor;
        editor.putInt("theme", themeId);
        editor.commit();
        settings.theme = themeId;
        // Needs dialog to be non-null.
        dialog.dismiss();
        AppUtils.finishAndOpenMain(context);
    }
}
