/*
 * Builds and shows a full-screen color picker for one appearance setting. showColorPicker blocks
 * double taps with the static isShowing flag, which ResetFlagTask id 15 clears after 500 ms. It
 * then applies a theme, inflates the layout, and wires the hex field, the two sliders and the
 * floating flag to the ColorPickerView. The confirm button hands this dialog to
 * ActionClickListener action 1, which broadcasts preferenceValue and colorValue. Close and reset
 * only dismiss, and every dismissal refreshes views through DialogDismissListener.
 */
package app.settings;

import app.ui.WindowUtils;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.battery4.AppSettings;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.garlanor.obvofen.R;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

/**
 * ColorPickerDialog is a UI window used to display a color selector to the user,
 * to modify various appearance settings of the app.
 * Extends BaseDialog to utilize common dialog features
 *
 * @see base.BaseDialog
 */
public final class ColorPickerDialog extends dialogs.BaseDialog {

    /**
     * Static reference to track intermittent double clicking
     */
    public static boolean isShowing = false;

    // reference to containing dialog object
    public Dialog dialog;

    // color value sent back with the selected color
    public String preferenceValue;

    // alpha value sent back with the selected color
    public int colorValue;

    /**
     * Initialize dialog
     *
     * @param context // current activity context
     */
    public ColorPickerDialog(Object context) {
        // The base class keeps the context, and showColorPicker casts it back to Context.
        super(context);
    }

    /**
     * Displays color picker dialog in response to user action.
     * Intercepts double click events to avoid duplicate displays.
     *
     * @param titleId        // string resource id for dialog title
     * @param caller         // type of setting this picker will modify
     * @param preferenceName // initial color string
     */
    public final void showColorPicker(int titleId, String caller, String preferenceName) {
        // A second tap within 500 ms returns here. The timer clears the flag whether or not the
        // dialog is still open.
        if (isShowing) return;
        isShowing = true;
        ResetFlagTask task = new ResetFlagTask(this, 15);
        task.setDelay(500);
        task.start();
        Context context = (Context) this.context;

        // The theme is set before new Dialog(context) so that the dialog takes it on. Theme -1
        // follows the system dark mode. Themes 1, 3 and 5 use the dark purple style, 0 and 4 the
        // light purple, and 2, 6 and 7 the pink. Any other value uses light purple.
        switch (AppSettings.getInstance(context).theme) {
            case 7:
                context.setTheme(R.style.AppThemePink);
                break;
            case 6:
                context.setTheme(R.style.AppThemePink);
                break;
            case 5:
                context.setTheme(R.style.AppDarkThemePurple);
                break;
            case 4:
                context.setTheme(R.style.AppThemePurple);
                break;
            case 3:
                context.setTheme(R.style.AppDarkThemePurple);
                break;
            case 2:
                context.setTheme(R.style.AppThemePink);
                break;
            case 1:
                context.setTheme(R.style.AppDarkThemePurple);
                break;
            case 0:
                context.setTheme(R.style.AppThemePurple);
                break;
            case -1:
                if (!AppUtils.isDarkMode(context)) {
                    context.setTheme(R.style.AppThemePurple);
                } else {
                    context.setTheme(R.style.AppDarkThemePurple);
                }
                break;
            default:
                context.setTheme(R.style.AppThemePurple);
        }

        // Each call creates a new Dialog and replaces whatever the field held before.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.custom_color_picker);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(titleId);
        WindowUtils.setBackgroundColor(dialog.getWindow(), 0);
        // A window background of color 0 (fully transparent) plus a MATCH_PARENT size lets the
        // layout itself fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextInputEditText hexField = (TextInputEditText) dialog.findViewById(R.id.hexField);
        // The picker reports color changes to TextInputHolder, which receives both this dialog and
        // the hex field.
        TextInputHolder listener = new TextInputHolder(this, hexField);

        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        colorPickerView.setColorListener(listener);
        // parseColor throws if the starting string is not a valid color, so preferenceName must be
        // a color string such as "#FF8800".
        colorPickerView.setInitialColor(Color.parseColor(preferenceName));
        // Tapping hexText applies whatever hex is typed in the field, through ActionClickListener
        // action 0.
        dialog.findViewById(R.id.hexText).setOnClickListener(new ActionClickListener(hexField, context, colorPickerView, 0));

        BrightnessSlideBar brightnessSlideBar = dialog.findViewById(R.id.brightnessSlide_bar);
        AlphaSlideBar alphaSlideBar = dialog.findViewById(R.id.alphaSlide_bar);
        colorflag.FlagColorView flagView = new colorflag.FlagColorView(dialog.getContext());
        // The flag stays in ALWAYS mode while its layout is inflated and measured, and is switched
        // to FADE before it is attached.
        flagView.setFlagMode(com.skydoves.colorpickerview.flag.FlagMode.ALWAYS);
        flagView.setFlipAble(true);
        View flagViewLayout = LayoutInflater.from(flagView.getContext()).inflate(R.layout.color_picker_flag, flagView);
        flagViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED and laying out at 0,0 gives the flag its natural size before
        // it is attached to the picker.
        flagViewLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flagViewLayout.layout(0, 0, flagViewLayout.getMeasuredWidth(), flagViewLayout.getMeasuredHeight());
        // The image view exists only after the flag layout has been inflated into flagView, so
        // this lookup must come after the inflate.
        flagView.flagImage = (AppCompatImageView) flagView.findViewById(R.id.colorImage);
        flagView.setFlagMode(com.skydoves.colorpickerview.flag.FlagMode.FADE);

        // link both sliders with the picker
        colorPickerView.attachAlphaSlider(alphaSlideBar);
        // Each slider takes the picker's preference name only when one is set; when it is null,
        // the slider keeps its own.
        if (colorPickerView.getPreferenceName() != null) {
            alphaSlideBar.setPreferenceName(colorPickerView.getPreferenceName());
        }
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        if (colorPickerView.getPreferenceName() != null) {
            brightnessSlideBar.setPreferenceName(colorPickerView.getPreferenceName());
        }
        colorPickerView.setFlagView(flagView);
        // caller becomes the broadcast "type", which tells the receiver which setting the color
        // belongs to.
        dialog.findViewById(R.id.colorPickerSet).setOnClickListener(new ActionClickListener(this, context, caller, 1));
        dialog.findViewById(R.id.closeButton).setOnClickListener(new DismissClickListener(this, 0));
        // Close and reset both use DismissClickListener, which dismisses for any id.
        dialog.findViewById(R.id.resetColor).setOnClickListener(new DismissClickListener(this, 1));
        // Any dismissal, including after confirm, refreshes views through DialogDismissListener id
        // 0.
        dialog.setOnDismissListener(new DialogDismissListener(context, 0));

        dialog.show();
    }
}
