/*
 * Turns clicks on the interval rows into AppRaterDialog.setUpdateRate calls with a fixed value per
 * option; option 0 dismisses the dialog instead.
 */
package app.settings;

import android.view.View;

public final class IntervalClickListener implements View.OnClickListener {
   public final int option;
   public final AppRaterDialog owner;

   public IntervalClickListener(AppRaterDialog owner, int option) {
      this.option = option;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int index = this.option;
      AppRaterDialog owner = this.owner;
      // The values 3, 5, 10, 30, 60, 120, 300, 600 and 1800 match the rows listed in
      // highlightInterval.
      switch (index) {
         case 0:
            owner.dialog.dismiss();
            break;
         case 1:
            // 999999 matches none of highlightInterval's rates, so it highlights the fallback row.
            owner.setUpdateRate(999999);
            break;
         case 2:
            owner.setUpdateRate(3);
            break;
         case 3:
            owner.setUpdateRate(5);
            break;
         case 4:
            owner.setUpdateRate(10);
            break;
         case 5:
            owner.setUpdateRate(30);
            break;
         case 6:
            owner.setUpdateRate(60);
            break;
         case 7:
            owner.setUpdateRate(120);
            break;
         case 8:
            owner.setUpdateRate(300);
            break;
         case 9:
            owner.setUpdateRate(600);
            break;
         // Options 10 and above, and negative options, all store 1800.
         default:
            owner.setUpdateRate(1800);
      }

   }
}
