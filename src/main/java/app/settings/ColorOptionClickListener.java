/*
 * Converts the position of a tapped color option into the color index passed to
 * ColorSelectDialog.setColor. The mapping is not the identity: position 0 keeps index 0, positions
 * 1 to 10 give indices 10 to 19, positions 11 to 18 give indices 1 to 8, and any other position
 * gives 9. setColor requires bought access for indices of 10 and above, so positions 1 to 10 are
 * the restricted options.
 */
package app.settings;

import android.content.Context;
import android.view.View;

/**
 * Handles color selection based on user interaction with color options
 */
public final class ColorOptionClickListener implements View.OnClickListener {

    /**
     * Position of the option in the picker, not the stored color index.
     */
    public final int colorIndex;
    public final ColorSelectDialog dialog;
    public final Context context;

    public ColorOptionClickListener(ColorSelectDialog dialog, Context context, int colorIndex) {
        this.colorIndex = colorIndex;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // For example, position 3 saves color 12 and position 12 saves color 2. A position of 19
        // or more, or a negative one, falls to default and saves 9.
        switch (colorIndex) {
            case 0:
                dialog.setColor(context, 0);
                break;
            case 1:
                dialog.setColor(context, 10);
                break;
            case 2:
                dialog.setColor(context, 11);
                break;
            case 3:
                dialog.setColor(context, 12);
                break;
            case 4:
                dialog.setColor(context, 13);
                break;
            case 5:
                dialog.setColor(context, 14);
                break;
            case 6:
                dialog.setColor(context, 15);
                break;
            case 7:
                dialog.setColor(context, 16);
                break;
            case 8:
                dialog.setColor(context, 17);
                break;
            case 9:
                dialog.setColor(context, 18);
                break;
            case 10:
                dialog.setColor(context, 19);
                break;
            case 11:
                dialog.setColor(context, 1);
                break;
            case 12:
                dialog.setColor(context, 2);
                break;
            case 13:
                dialog.setColor(context, 3);
                break;
            case 14:
                dialog.setColor(context, 4);
                break;
            case 15:
                dialog.setColor(context, 5);
                break;
            case 16:
                dialog.setColor(context, 6);
                break;
            case 17:
                dialog.setColor(context, 7);
                break;
            case 18:
                dialog.setColor(context, 8);
                break;
            default:
                dialog.setColor(context, 9);
                break;
        }
    }
}
