/*
 * A LiveData observer. When true arrives while the target dialog is showing, it resets that
 * dialog's selection views and then marks the current choice again. The index must match the
 * target's class: 0 for SettingsDialogHelper, 1 for IconPickerDialog, 2 for ColorSelectDialog,
 * anything else for ThemeDialog. A mismatch throws ClassCastException. A false value, or a dialog
 * that is not showing, changes nothing.
 */
package app.settings;

import android.content.Context;
import androidx.lifecycle.Observer;
import app.graphics.DrawableLoader;
import dialogs.BaseDialog;

public final class DialogVisibilityObserver implements Observer {
   public final int index;
   public final BaseDialog target;

   public DialogVisibilityObserver(BaseDialog target, int index) {
      this.index = index;
      this.target = target;
   }

   @Override
   public final void onChanged(Object value) {
      int index = this.index;
      BaseDialog target = this.target;
      // Unboxing throws NullPointerException if null is posted.
      Boolean visible = (Boolean)value;
      switch (index) {
         case 0:
            SettingsDialogHelper helper = (SettingsDialogHelper)target;
            if (visible && helper.dialog.isShowing()) {
               helper.dialog.findViewById(2131296855).setForeground(DrawableLoader.load((Context)helper.context, 2131165379));
               helper.dialog.findViewById(2131296856).setForeground(DrawableLoader.load((Context)helper.context, 2131165379));
               helper.dialog.findViewById(2131296857).setForeground(DrawableLoader.load((Context)helper.context, 2131165379));
               helper.dialog.findViewById(2131296858).setForeground(DrawableLoader.load((Context)helper.context, 2131165379));
               helper.updateThemeSelection();
            }
            break;
         case 1:
            IconPickerDialog iconPicker = (IconPickerDialog)target;
            // Rows 5 to 8 and the fallback row are reset to plain backgrounds before
            // updateIconHighlight redraws the current icon's highlight.
            if (visible && iconPicker.dialog.isShowing()) {
               iconPicker.dialog.findViewById(2131297097).setBackgroundResource(2131165381);
               iconPicker.dialog.findViewById(2131297098).setBackgroundResource(2131165381);
               iconPicker.dialog.findViewById(2131297099).setBackgroundResource(2131165381);
               iconPicker.dialog.findViewById(2131297100).setBackgroundResource(2131165381);
               iconPicker.dialog.findViewById(2131297102).setBackgroundResource(2131165382);
               iconPicker.updateIconHighlight();
            }
            break;
         case 2:
            ColorSelectDialog colorSelect = (ColorSelectDialog)target;
            if (visible && colorSelect.dialog.isShowing()) {
               colorSelect.dialog.findViewById(2131297457).setBackgroundResource(2131165377);
               colorSelect.dialog.findViewById(2131297458).setBackgroundResource(2131165377);
            }
            break;
         default:
            ThemeDialog themeDialog = (ThemeDialog)target;
            // ThemeDialog resets its button backgrounds first, so the selection mark is drawn last
            // and stays visible.
            if (visible && themeDialog.dialog.isShowing()) {
               themeDialog.setButtonBackgrounds((Context)themeDialog.context);
               themeDialog.updateSelection((Context)themeDialog.context);
            }
      }

   }
}
