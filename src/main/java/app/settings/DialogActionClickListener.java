/*
 * Routes clicks on a NotificationDialog's buttons. Option 0 dismisses the dialog. Every other
 * option, including values outside 1 and 2, calls ThemeColors.notifyUserAction with the dialog's
 * context and leaves the dialog open.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import theme.ThemeColors;

public final class DialogActionClickListener implements View.OnClickListener {
   public final int option;
   public final NotificationDialog owner;

   public DialogActionClickListener(NotificationDialog owner, int option) {
      this.option = option;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      NotificationDialog owner = this.owner;
      switch (index) {
         case 0:
            owner.dialog.dismiss();
            break;
         // Cases 1, 2 and default all make the same call.
         case 1:
            ThemeColors.notifyUserAction((Context)owner.context);
            break;
         case 2:
            ThemeColors.notifyUserAction((Context)owner.context);
            break;
         default:
            ThemeColors.notifyUserAction((Context)owner.context);
      }

   }
}
