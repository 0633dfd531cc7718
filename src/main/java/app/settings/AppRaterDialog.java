/*
 * Builds and shows a full-screen feedback dialog whose theme follows the stored theme setting. It
 * wires the rate, contact and no buttons and five numbered rows to click listeners, and it also
 * tracks a selected update interval. show must run before highlightInterval or setUpdateRate,
 * because both reach views through the dialog field that show creates. setUpdateRate removes the
 * highlight from the old interval row and highlights the new one. It then saves the value under
 * NOTIFICATION_UPDATE_RATE, copies it into the shared AppSettings instance and broadcasts a
 * settings-change action.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import app.battery4.AppSettings;
import app.battery4.RowClickListener;
import app.util.AppUtils;
import com.garlanor.obvofen.R;
import dialogs.BaseDialog;
import app.ui.WindowUtils;

public final class AppRaterDialog extends BaseDialog {
   /**
    * Created in show and null until then, which is why dismissDialog checks it.
    */
   public Dialog dialog;
   public static boolean sShown;
   public static boolean sDismissed = false;
   /**
    * Current interval as passed in by IntervalClickListener. It starts at 0, which
    * highlightInterval handles through its fallback row.
    */
   public int updateRate;

   public void show(final Context context) {
      AppSettings prefsHelper = AppSettings.getInstance(context);
      // The theme is set on the context before the Dialog is built from it, so the dialog inflates
      // with that theme. Mode -1 picks one of two themes from the system dark-mode check, and any
      // unlisted mode falls to the default branch.
      switch (prefsHelper.theme) {
         case -1:
            if (!AppUtils.isDarkMode(context)) {
               context.setTheme(2132017757);
            } else {
               context.setTheme(2132017756);
            }
            break;
         case 1:
         case 3:
            context.setTheme(2132017756);
            break;
         case 2:
            context.setTheme(2132017755);
            break;
         case 4:
            context.setTheme(2132017757);
            break;
         case 5:
            context.setTheme(2132017756);
            break;
         case 6:
         case 7:
            context.setTheme(2132017755);
            break;
         default:
            context.setTheme(2132017757);
            break;
      }

      dialog = new Dialog(context);
      dialog.setContentView(2131493033);

      Window window = dialog.getWindow();
      // Colour 0 is fully transparent, and -1 is MATCH_PARENT in both dimensions, so the dialog
      // fills the window.
      WindowUtils.setBackgroundColor(window, 0);
      dialog.getWindow().setLayout(-1, -1);
      dialog.setOnDismissListener(new DialogDismissListener(context, 1));

      // The third argument picks the branch the shared FeedbackClickListener runs: 0 for rate, 1
      // for contact, 2 for the no button.
      dialog.findViewById(R.id.rate).setOnClickListener(new FeedbackClickListener(this, context, 0));
      dialog.findViewById(R.id.contact).setOnClickListener(new FeedbackClickListener(this, context, 1));

      View cancelButton = dialog.findViewById(R.id.no);
      cancelButton.setOnClickListener(new FeedbackClickListener(this, context, 2));

      // Mode 0 is MODE_PRIVATE. The no button is made visible only after the "later" flag has been
      // stored; otherwise it keeps the visibility set in the layout.
      SharedPreferences preferences = context.getSharedPreferences("apprater", 0);
      if (preferences.getBoolean("later", false)) {
         cancelButton.setVisibility(View.VISIBLE);
      }

      int[] rateRows = {R.id.rate_one, R.id.rate_two, R.id.rate_three, R.id.rate_four, R.id.rate_five};

      // Each row listener gets the whole id array together with its own index.
      for (int i = 0; i < 5; i++) {
         dialog.findViewById(rateRows[i]).setOnClickListener(new RowClickListener(this, rateRows, i));
      }
      dialog.show();
   }

   public void dismissDialog() {
      if (dialog != null) {
         dialog.dismiss();
      }
   }

   /**
    * Sets the matching row's background to its selected or plain drawable. Rates outside the
    * listed set, such as the initial 0 or 999999, land on the fallback row. Example: rate 60 with
    * selected true puts the selected drawable on the 60 row.
    */
   public void highlightInterval(boolean selected) {
      int rate = this.updateRate;
      if (rate == 3) {
         this.dialog.findViewById(2131296896).setBackgroundResource(selected ? 2131165399 : 2131165385);
      } else if (rate == 5) {
         this.dialog.findViewById(2131296898).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 10) {
         this.dialog.findViewById(2131296899).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 30) {
         this.dialog.findViewById(2131296900).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 60) {
         this.dialog.findViewById(2131296901).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 120) {
         this.dialog.findViewById(2131296902).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 300) {
         this.dialog.findViewById(2131296903).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 600) {
         this.dialog.findViewById(2131296904).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else if (rate == 1800) {
         this.dialog.findViewById(2131296905).setBackgroundResource(selected ? 2131165397 : 2131165381);
      } else {
         this.dialog.findViewById(2131296897).setBackgroundResource(selected ? 2131165398 : 2131165382);
      }
   }

   public void setUpdateRate(int rate) {
      int current = this.updateRate;
      // An equal value skips the write and the broadcast. The old row has to be cleared before
      // updateRate changes, because highlightInterval reads the field to find its row.
      if (current != rate) {
         this.highlightInterval(false);
         this.updateRate = rate;
         this.highlightInterval(true);
         AppSettings settings = AppSettings.getInstance((Context)this.context);
         int newRate = this.updateRate;
         // commit writes synchronously, so the value is stored before the broadcast goes out.
         settings.prefsEditor.putInt("NOTIFICATION_UPDATE_RATE", newRate);
         settings.prefsEditor.commit();
         settings.notificationUpdateRate = newRate;
         ((Context)this.context)
            .sendBroadcast(new Intent().setAction("com.garlanor.obvofen.servicesettingschange"));
      }
   }

   /**
    * The context is taken as Object and handed to BaseDialog; setUpdateRate later casts it back to
    * Context.
    */
   public AppRaterDialog(Object context) {
      super(context);
   }
}
