/*
 * Sets the NotificationDialog's two-state flag from a pair of buttons: option 0 sets it to true
 * and any other option to false. Each branch then redraws both views through updateToggle.
 */
package app.settings;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
   public final int option;
   public final NotificationDialog owner;
   public final View first;
   public final View second;

   public ToggleClickListener(NotificationDialog owner, View first, View second, int option) {
      this.option = option;
      this.owner = owner;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      View second = this.second;
      View first = this.first;
      NotificationDialog owner = this.owner;
      switch (index) {
         case 0:
            // The flag must be set before updateToggle, which reads it to choose the backgrounds
            // and the visible views.
            owner.isDarkTheme = true;
            owner.updateToggle(first, second);
            break;
         default:
            owner.isDarkTheme = false;
            owner.updateToggle(first, second);
      }

   }
}
