/*
 * Pairs the shared AppSettings with an integer key. SwitchCheckListener uses the key to choose
 * which notification setting a switch writes.
 */
package app.settings;

import app.battery4.AppSettings;

public final class NotificationSettingHolder implements SettingHolder {
   public final int key;
   public final AppSettings settings;

   public NotificationSettingHolder(AppSettings settings, int key) {
      this.key = key;
      this.settings = settings;
   }
}
