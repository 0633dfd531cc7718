/*
 * Tracks the selected notification icon type inside a dialog that is already built, and moves the
 * highlight when the user picks another icon. selectIcon allows types above 4 only when
 * AppSettings.accessBought is true, and shows an InfoDialog otherwise. An allowed pick clears the
 * old row, highlights the new one, saves IF_NOTIFICATION_ICON and broadcasts a settings-change
 * action. The dialog field must be set before either method runs, since both look up views through
 * it.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.battery4.AppSettings;
import dialogs.BaseDialog;

public final class IconPickerDialog extends BaseDialog {
   public static boolean sLoaded;
   public Dialog dialog;
   /**
    * Starts at 0, so the first selectIcon clears the fallback row.
    */
   public int iconType;
   public final AppSettings settings;

   public IconPickerDialog(Context context) {
      super(context);
      this.settings = AppSettings.getInstance(context);
   }

   /**
    * Types 1 to 8 each have their own row. Every other value, including 0 and 9, uses the fallback
    * row with its own selected drawable.
    */
   public final void updateIconHighlight() {
      int type = this.iconType;
      if (type == 1) {
         this.dialog.findViewById(2131297091).setBackgroundResource(2131165399);
      } else if (type == 2) {
         this.dialog.findViewById(2131297094).setBackgroundResource(2131165397);
      } else if (type == 3) {
         this.dialog.findViewById(2131297095).setBackgroundResource(2131165397);
      } else if (type == 4) {
         this.dialog.findViewById(2131297096).setBackgroundResource(2131165397);
      } else if (type == 5) {
         this.dialog.findViewById(2131297097).setBackgroundResource(2131165397);
      } else if (type == 6) {
         this.dialog.findViewById(2131297098).setBackgroundResource(2131165397);
      } else if (type == 7) {
         this.dialog.findViewById(2131297099).setBackgroundResource(2131165397);
      } else if (type == 8) {
         this.dialog.findViewById(2131297100).setBackgroundResource(2131165397);
      } else {
         this.dialog.findViewById(2131297102).setBackgroundResource(2131165398);
      }
   }

   public final void selectIcon(int type) {
      AppSettings settings = this.settings;
      // Icons above 4 are only available after purchase.
      boolean allowed;
      // Example: type 3 is always allowed; type 7 is allowed only when accessBought is true.
      if (type > 4) {
         allowed = settings.accessBought;
      } else {
         allowed = true;
      }

      if (!allowed) {
         (new InfoDialog((Context)this.context)).showDialog();
      } else {
         int previous = this.iconType;
         // Uses the same id-to-type mapping as updateIconHighlight, so the old highlight is
         // removed before the new one is drawn.
         if (previous == 1) {
            this.dialog.findViewById(2131297091).setBackgroundResource(2131165385);
         } else if (previous == 2) {
            this.dialog.findViewById(2131297094).setBackgroundResource(2131165381);
         } else if (previous == 3) {
            this.dialog.findViewById(2131297095).setBackgroundResource(2131165381);
         } else if (previous == 4) {
            this.dialog.findViewById(2131297096).setBackgroundResource(2131165381);
         } else if (previous == 5) {
            this.dialog.findViewById(2131297097).setBackgroundResource(2131165381);
         } else if (previous == 6) {
            this.dialog.findViewById(2131297098).setBackgroundResource(2131165381);
         } else if (previous == 7) {
            this.dialog.findViewById(2131297099).setBackgroundResource(2131165381);
         } else if (previous == 8) {
            this.dialog.findViewById(2131297100).setBackgroundResource(2131165381);
         } else {
            this.dialog.findViewById(2131297102).setBackgroundResource(2131165382);
         }

         // iconType must change before updateIconHighlight, which reads it to pick the row.
         this.iconType = type;
         this.updateIconHighlight();
         settings.ifNotificationIcon = type;
         settings.prefsEditor.putInt("IF_NOTIFICATION_ICON", type);
         settings.prefsEditor.commit();
         ((Context)this.context)
            .sendBroadcast(new Intent().setAction("com.garlanor.obvofen.servicesettingschange"));
      }
   }
}
