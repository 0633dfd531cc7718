/*
 * Handles three theme buttons on a SettingsDialogHelper. Each click first has the owner reset the
 * color backgrounds, then gives the clicked view a selected drawable and forwards a value to
 * broadcastClickValue. Types 0 and 1 use the white selected drawable; any other type uses the dark
 * one.
 */
package app.settings;

import com.garlanor.obvofen.R;
import android.content.Context;
import android.view.View;

import app.graphics.DrawableLoader;


public final class ThemeClickListener2 implements View.OnClickListener {
    public final int type;
    public final SettingsDialogHelper owner;
    public final Context context;

    public ThemeClickListener2(SettingsDialogHelper owner, Context context, int type) {
        this.type = type;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: {
                owner.updateColorBackgrounds(context);
                // Set after updateColorBackgrounds, so this highlight is what remains on the
                // clicked view.
                v.setBackground(DrawableLoader.load(context, R.drawable.btn_theme_white3));
                owner.broadcastClickValue(context, 0);
                break;
            }
            case 1: {
                owner.updateColorBackgrounds(context);
                v.setBackground(DrawableLoader.load(context, R.drawable.btn_theme_white3));
                owner.broadcastClickValue(context, 1);
                break;
            }
            default: {
                owner.updateColorBackgrounds(context);
                v.setBackground(DrawableLoader.load(context, R.drawable.btn_theme_dark2));
                // Every type other than 0 and 1 broadcasts 2.
                owner.broadcastClickValue(context, 2);
                break;
            }
        }
    }
}
