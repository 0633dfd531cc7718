/*
 * Saves a switch's new state into AppSettings and then calls ThemeColors.notifyUserAction. Mode 0
 * treats extra as a Context and saves USE_OLD_STYLE, then has the owner's updateVisibility swap
 * its views. Any other mode treats extra as a NotificationSettingHolder and uses its key to pick
 * one of eighteen boolean preferences. Each preference is written to the editor, committed and
 * copied into the matching AppSettings field. An extra of the wrong type for the mode throws
 * ClassCastException.
 */
package app.settings;

import android.content.Context;
import android.widget.CompoundButton;
import app.battery4.AppSettings;
import theme.ThemeColors;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final int mode;
   public final NotificationDialog dialogOwner;
   /**
    * Typed as Object and cast according to mode: a Context for mode 0, a NotificationSettingHolder
    * otherwise.
    */
   public final Object extra;

   public SwitchCheckListener(NotificationDialog dialogOwner, Object extra, int mode) {
      this.mode = mode;
      this.dialogOwner = dialogOwner;
      this.extra = extra;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      int status = this.mode;
      NotificationDialog dialogOwner = this.dialogOwner;
      Object extra = this.extra;
      AppSettings settings;
      switch (status) {
         case 0:
            Context context = (Context)extra;
            settings = dialogOwner.settings;
            // useOldStyle has to be set before updateVisibility, which reads that same field
            // through the owner's settings.
            settings.prefsEditor.putBoolean("USE_OLD_STYLE", isChecked);
            settings.prefsEditor.commit();
            settings.useOldStyle = isChecked;
            dialogOwner.updateVisibility();
            ThemeColors.notifyUserAction(context);
            break;
         default:
            SettingHolder holderBase = (SettingHolder)extra;
            // The holder's settings object is used here, not the owner's.
            // NotificationDialog.attachSwitchListener passes mode 1, so its switches take this
            // branch.
            NotificationSettingHolder holder = (NotificationSettingHolder)holderBase;
            int key = holder.key;
            settings = holder.settings;
            // Keys 0 to 9 commit first and then set the field; keys 10 to 16 set the field first.
            // Either order ends with the stored and in-memory values equal. Example: a holder with
            // key 9 switched on stores NEW_NOTIFY_DISCHARGE_TEMP as true and sets
            // notifyDischargeTemp.
            switch (key) {
               case 0:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_CHARGE_TEMP", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyChargeTemp = isChecked;
                  break;
               case 1:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_NOW", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeNow = isChecked;
                  break;
               case 2:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_CHARGE_AVG", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyChargeAvg = isChecked;
                  break;
               case 3:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_AVG", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeAvg = isChecked;
                  break;
               case 4:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_CHARGE_S_OF", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyChargeSOf = isChecked;
                  break;
               case 5:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_S_OF", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeSOf = isChecked;
                  break;
               case 6:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_CHARGE_S_ON", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyChargeSOn = isChecked;
                  break;
               case 7:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_S_ON", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeSOn = isChecked;
                  break;
               case 8:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_AW_DE", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeAwDe = isChecked;
                  break;
               case 9:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_DISCHARGE_TEMP", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyDischargeTemp = isChecked;
                  break;
               // Keys 10 to 16 use a mix of camelCase and upper-case names. Stored values are
               // looked up by these exact strings, so each spelling must stay as written.
               case 10:
                  settings.ifNotificationStatus = isChecked;
                  settings.prefsEditor.putBoolean("ifNotificationStatus", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 11:
                  settings.ifNotificationNow = isChecked;
                  settings.prefsEditor.putBoolean("ifNotificationNow", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 12:
                  settings.ifNotificationAverage = isChecked;
                  settings.prefsEditor.putBoolean("ifNotificationAverage", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 13:
                  settings.ifNotificationTemp = isChecked;
                  settings.prefsEditor.putBoolean("ifNotificationTemp", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 14:
                  settings.ifNotificationPower = isChecked;
                  settings.prefsEditor.putBoolean("IF_NOTIFICATION_POWER", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 15:
                  settings.ifNotificationVoltage = isChecked;
                  settings.prefsEditor.putBoolean("ifNotificationVoltage", isChecked);
                  settings.prefsEditor.commit();
                  break;
               case 16:
                  settings.ifNotificationScreenTime = isChecked;
                  settings.prefsEditor.putBoolean("IF_NOTIFICATION_SCREEN_TIME", isChecked);
                  settings.prefsEditor.commit();
                  break;
               // Any key outside 0 to 16, including a negative one, writes NEW_NOTIFY_CHARGE_NOW.
               default:
                  settings.prefsEditor.putBoolean("NEW_NOTIFY_CHARGE_NOW", isChecked);
                  settings.prefsEditor.commit();
                  settings.notifyChargeNow = isChecked;
            }

            // Runs for every holder key, after that key's value has been committed.
            ThemeColors.notifyUserAction((Context)dialogOwner.context);
      }

   }
}
