/*
 * Handles two buttons of a SettingsDialogHelper dialog. Option 0 closes the dialog and shows a
 * short toast. Any other option closes it and broadcasts a database-function intent whose action
 * extra is clearDB.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public final class ClearDataClickListener implements View.OnClickListener {
   public final int option;
   public final SettingsDialogHelper owner;
   public final Context context;

   public ClearDataClickListener(SettingsDialogHelper owner, Context context, int option) {
      this.option = option;
      this.owner = owner;
      this.context = context;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      Context context = this.context;
      SettingsDialogHelper owner = this.owner;
      switch (index) {
         case 0:
            owner.dialog.dismiss();
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, context.getText(2131951732), 0).show();
            break;
         default:
            owner.dialog.dismiss();
            context.sendBroadcast(new Intent().setAction("com.garlanor.obvofen.ondatabasefunction").putExtra("action", "clearDB"));
      }

   }
}
