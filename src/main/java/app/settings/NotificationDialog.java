/*
 * Holds the state behind a notification-settings dialog. It keeps the shared AppSettings and a
 * two-state flag that starts from BatteryMonitor.isCharging. The flag decides which of two views
 * is visible and which of a pair of buttons is drawn as selected. updateVisibility swaps a second
 * pair of views according to useOldStyle. Both update methods need the dialog field to be set
 * first.
 */
package app.settings;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import app.battery.BatteryMonitor;
import app.battery4.AppSettings;
import dialogs.BaseDialog;

public final class NotificationDialog extends BaseDialog {
   public static boolean sLoaded;
   public Dialog dialog;
   public boolean isDarkTheme;
   public final AppSettings settings;

   public NotificationDialog(Context context) {
      super(context);
      this.settings = AppSettings.getInstance(context);
      this.isDarkTheme = BatteryMonitor.getInstance(context).isCharging(context);
   }

   public final void attachSwitchListener(SwitchCompat switchView, NotificationSettingHolder holder) {
      switchView.setOnCheckedChangeListener(new SwitchCheckListener(this, holder, 1));
   }

   /**
    * Visibility 0 is VISIBLE and 8 is GONE. One view of each pair is shown and the other removed,
    * and the two buttons always get opposite backgrounds.
    */
   public final void updateToggle(View first, View second) {
      int secondBackground;
      if (this.isDarkTheme) {
         this.dialog.findViewById(2131296481).setVisibility(0);
         this.dialog.findViewById(2131296671).setVisibility(8);
         first.setBackgroundResource(2131165400);
         secondBackground = 2131165387;
      } else {
         this.dialog.findViewById(2131296671).setVisibility(0);
         this.dialog.findViewById(2131296481).setVisibility(8);
         first.setBackgroundResource(2131165386);
         secondBackground = 2131165401;
      }

      second.setBackgroundResource(secondBackground);
   }

   public final void updateVisibility() {
      View hidden;
      if (this.settings.useOldStyle) {
         this.dialog.findViewById(2131297062).setVisibility(0);
         hidden = this.dialog.findViewById(2131297041);
      } else {
         this.dialog.findViewById(2131297041).setVisibility(0);
         hidden = this.dialog.findViewById(2131297062);
      }

      hidden.setVisibility(8);
   }
}
