/*
 * Keeps three switches mutually exclusive and stores the chosen mode in the single
 * IF_NOTIFICATION_REMAINING_INT setting. Each instance holds the other two switches and the value
 * its own switch stands for. When checked, mode 0 writes 1, mode 1 writes 3 and any other mode
 * writes 2; unchecking writes 0.
 */
package app.settings;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import app.battery4.AppSettings;

public final class ExclusiveSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;
   public final NotificationDialog owner;
   public final SwitchCompat switchA;
   public final SwitchCompat switchB;

   public ExclusiveSwitchListener(NotificationDialog owner, SwitchCompat switchA, SwitchCompat switchB, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.switchA = switchA;
      this.switchB = switchB;
   }

   // Turning one remaining-time mode on switches the other two off.
   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      int status = this.mode;
      SwitchCompat switchB = this.switchB;
      SwitchCompat switchA = this.switchA;
      NotificationDialog owner = this.owner;
      switch (status) {
         case 0: {
            // Unchecking another switch fires that switch's own listener with isChecked false,
            // which writes 0 and triggers nothing further. This branch writes after that, so the
            // newly checked mode wins. Example: turning on the mode-1 switch while mode 0 is on
            // stores 0 and then 3.
            if (switchA.isChecked() && isChecked) {
               switchA.setChecked(false);
            }

            if (switchB.isChecked() && isChecked) {
               switchB.setChecked(false);
            }

            AppSettings settings = owner.settings;
            // The field and the preference are set together, so in-memory readers and the saved
            // value agree.
            int value = isChecked ? 1 : 0;
            settings.ifNotificationRemainingInt = value;
            settings.prefsEditor.putInt("IF_NOTIFICATION_REMAINING_INT", value);
            settings.prefsEditor.commit();
            break;
         }
         case 1: {
            if (switchA.isChecked() && isChecked) {
               switchA.setChecked(false);
            }

            if (switchB.isChecked() && isChecked) {
               switchB.setChecked(false);
            }

            int value = 0;
            if (isChecked) {
               value = 3;
            }

            AppSettings settings = owner.settings;
            settings.ifNotificationRemainingInt = value;
            settings.prefsEditor.putInt("IF_NOTIFICATION_REMAINING_INT", value);
            settings.prefsEditor.commit();
            break;
         }
         default: {
            if (switchA.isChecked() && isChecked) {
               switchA.setChecked(false);
            }

            if (switchB.isChecked() && isChecked) {
               switchB.setChecked(false);
            }

            int value = 0;
            if (isChecked) {
               value = 2;
            }

            AppSettings settings = owner.settings;
            settings.ifNotificationRemainingInt = value;
            settings.prefsEditor.putInt("IF_NOTIFICATION_REMAINING_INT", value);
            settings.prefsEditor.commit();
         }
      }

   }
}
