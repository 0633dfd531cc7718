/*
 * Maps the icon-style buttons of a SettingsDialogHelper dialog to changeAppIcon, with a fixed name
 * string for each of options 0 to 3. Every other option dismisses the dialog.
 */
package app.settings;

import android.view.View;

public final class ThemeClickListener implements View.OnClickListener {
   public final int option;
   public final SettingsDialogHelper owner;

   public ThemeClickListener(SettingsDialogHelper owner, int option) {
      this.option = option;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      SettingsDialogHelper owner = this.owner;
      switch (index) {
         case 0:
            // Option 0 passes SplashScreen rather than a colour-style name.
            owner.changeAppIcon("SplashScreen");
            break;
         case 1:
            owner.changeAppIcon("grey");
            break;
         case 2:
            owner.changeAppIcon("black");
            break;
         case 3:
            owner.changeAppIcon("amoled");
            break;
         default:
            owner.dialog.dismiss();
      }

   }
}
