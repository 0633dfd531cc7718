package app.settings;

/** A value holder handed to a settings switch; NotificationSettingHolder is the one kind. */
public interface SettingHolder {
}
