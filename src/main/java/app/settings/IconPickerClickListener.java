/*
 * Maps a click in the icon picker to an IconPickerDialog action. Option 0 closes the dialog, and
 * options 1 to 8 select the icon with the same number.
 */
package app.settings;

import android.view.View;

public final class IconPickerClickListener implements View.OnClickListener {
   public final int option;
   public final IconPickerDialog owner;

   public IconPickerClickListener(IconPickerDialog owner, int option) {
      this.option = option;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      IconPickerDialog owner = this.owner;
      switch (index) {
         case 0:
            owner.dialog.dismiss();
            break;
         case 1:
            owner.selectIcon(1);
            break;
         case 2:
            owner.selectIcon(2);
            break;
         case 3:
            owner.selectIcon(3);
            break;
         case 4:
            owner.selectIcon(4);
            break;
         case 5:
            owner.selectIcon(5);
            break;
         case 6:
            owner.selectIcon(6);
            break;
         case 7:
            owner.selectIcon(7);
            break;
         case 8:
            owner.selectIcon(8);
            break;
         // Any option above 8, or any negative option, selects icon 9. Type 9 needs accessBought
         // in selectIcon and is highlighted through the fallback row.
         default:
            owner.selectIcon(9);
      }

   }
}
