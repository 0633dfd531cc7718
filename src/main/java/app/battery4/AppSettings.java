/*
 * Holds the app's stored settings as plain fields of one process-wide object, filled from the
 * preferences file the first time getInstance runs. Callers read and assign fields directly, and
 * every write goes through one shared editor. A put waiting in that editor is saved by whichever
 * commit comes next. A few setters keep the field, the file and the observed values (LiveData and
 * MutableValue) in step, and setAccessBought also updates the separate access store.
 * refreshChargeStats derives the charge-current figures from the database's charge curve.
 */
package app.battery4;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;

import java.util.Locale;

import app.state.MutableValue;

/**
 * The app's settings: one public field per stored value, loaded once from the preferences file.
 * Callers change a field and write its key through {@link #prefsEditor} themselves; the setters
 * below do both for the values that several parts change.
 */
public class AppSettings {
    /**
     * Volatile so the unlocked read in getInstance sees either null or a fully built object, never
     * one still being filled.
     */
    private static volatile AppSettings instance;

    /**
     * The same file the constructor read, so callers can also read keys from it directly.
     */
    public final SharedPreferences sharedPreferences;
    /**
     * One editor shared by every caller: puts collect in it until some commit, and commit writes
     * them all at once, synchronously on the calling thread, so a pending put from one caller is
     * saved by another caller's commit.
     */
    public final SharedPreferences.Editor prefsEditor;
    /** The purchase's second record, which the monitor's access check compares with accessBought. */
    private final app.billing.AccessStore accessStore;

    // Purchase and trial. Only setAccessBought changes the purchase; nothing sets the trial end.
    public boolean accessBought;
    public long testEndTime;
    public boolean removeAdsActive;
    /** The purchase state the screens observe. */
    public final MutableLiveData<Boolean> accessView;
    /** The remove-ads state the banner observes. */
    public final MutableLiveData<Boolean> removeAdsView;
    /**
     * Defaults to true when the file has no showAds key.
     */
    public boolean showAds;
    public boolean privacyPolicyAccepted;
    public boolean isOutOfRange;

    // Look and layout.
    public int theme;
    public int color;
    public String iconTheme;
    public String language;
    public int displayMode;
    public int chargeUpHeight;
    public int oneDb;
    public int statusBarHeight;
    /**
     * Never loaded from or saved to the file: it starts false on each process start and changes
     * only in memory through setOnSettings.
     */
    public boolean onSettings;
    public boolean isInfoShown;
    public boolean handReset;
    public boolean isSingular;
    public boolean isGoodWidget;
    public boolean chartEnabled;
    public boolean sortByConsumption;
    public boolean batterySaverNotify;
    public long batterySaverNotifyDelay;
    public long timeNotificationUpdate;

    // Battery readings.
    public int batteryCapacity;
    /**
     * Loaded from the file, but refreshChargeStats replaces both in memory without putting them in
     * the editor, so that method leaves the stored keys unchanged.
     */
    public int maxMah;
    public int averageMah;
    public int polarity;
    public long ampere;
    public float voltageCoefficient;
    public boolean currentMeasurementEnabled;
    public boolean useBatteryManagerCurrent;
    public boolean useBatteryManagerLevel;
    public boolean dualBattery;
    public boolean voltageFix;
    public boolean isAmmeterExist;
    public boolean amperageGraphEnabled;
    public boolean isAlternativeBlm;
    /** Temperature unit: 0 °C, 1 °F, 2 K. */
    public int temperature;

    // Charts.
    public int amperageTime;
    public boolean powerChart;
    public int percentTime;
    public int tempTime;
    public int selectedPercent;
    public int selectedPercentRemainingTime;
    public int selectedPercentRemainingTimeSingular;

    // Capacity estimates.
    public float cumulativeC;
    /**
     * Set to cumulativeC divided by 100, the mAh in one percent of the estimated capacity, by the
     * constructor and setCumulative; it has no key of its own.
     */
    public double cumulativeFraction;
    public int cumulativeCounterStable;
    public int maxCumulativeValue;
    public int singularCapacity;
    public String singularLastDate;
    public long singularLastDateNew;
    /**
     * Observable copies of cumulativeC and singularCapacity; setCumulative and setSingularCapacity
     * push new values into them, while assigning the plain fields directly leaves observers on the
     * old value.
     */
    public final MutableValue<Float> cumulativeLive;
    public final MutableValue<Integer> singularCapacityLive;
    public int periodAutostab;
    public int dayOfStab;
    public int monthOfStab;
    public int yearOfStab;

    // Alarms and alerts.
    public boolean chargeAlarm;
    public boolean lowAlarm;
    public boolean chargeAlarmScreen;
    public boolean lowAlarmScreen;
    public boolean chargeAlarmRepeatSound;
    public boolean lowAlarmRepeatSound;
    public boolean alarmChargeVibration;
    public boolean alarmDischargeVibration;
    public String chargeAlarmSound;
    public String lowAlarmSound;
    public boolean isNotifyPercentShowed;
    public int chargePercent;
    public boolean lowAlarmEnabled;
    public int lowPercent;
    public boolean isNotifyTempShowed;
    public int temperatureSelected;
    public boolean notifyChargeVibration;
    public boolean notifyDischargeVibration;
    public boolean limitChargeVibration;
    public boolean chargeVibrationScreenOn;
    public boolean limitLowVibration;
    public boolean lowVibrationScreenOn;
    public boolean vibration;
    public boolean dontDisturbHigh;
    /** Minutes of the day. */
    public int dontDisturbFrom;
    /**
     * With the defaults 1320 (22:00) and 420 (07:00) the start is later than the end, so the
     * default window spans midnight.
     */
    public int dontDisturbUntil;
    public boolean batteryFull;

    // Notifications.
    public boolean chargeNotify;
    public boolean dischargeNotify;
    public boolean showedOnLockscreen;
    public int notificationUpdateRate;
    public boolean useOldStyle;
    public int ifNotificationRemainingInt;
    public int ifNotificationIcon;
    public boolean notifyChargeTemp;
    public boolean notifyChargeNow;
    public boolean notifyChargeAvg;
    public boolean notifyChargeSOf;
    public boolean notifyChargeSOn;
    public boolean notifyDischargeTemp;
    public boolean notifyDischargeNow;
    public boolean notifyDischargeAvg;
    public boolean notifyDischargeSOf;
    public boolean notifyDischargeSOn;
    public boolean notifyDischargeAwDe;
    public boolean ifNotificationStatus;
    public boolean ifNotificationNow;
    public boolean ifNotificationAverage;
    public boolean ifNotificationTemp;
    public boolean ifNotificationPower;
    public boolean ifNotificationVoltage;
    public boolean ifNotificationScreenTime;

    private AppSettings(Context context) {
        // Package name plus "_preferences" is the file name the platform's default shared
        // preferences use.
        SharedPreferences p = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        sharedPreferences = p;
        prefsEditor = p.edit();
        accessStore = new app.billing.AccessStore(context);

        // Keys are the names stored in the file and differ from some field names, such as
        // privacyPolicy, isInfoShow, hand_reset, lowAlarmEnable and showedOnLocksceen; changing a
        // key string makes the next start read the default instead of the saved value.
        accessBought = p.getBoolean("accessBought", false);
        testEndTime = p.getLong("testEndTime", 0L);
        removeAdsActive = p.getBoolean("removeAdsActive", false);
        // The observed values are created from the flags just loaded, so a first observer sees the
        // stored state rather than null.
        accessView = new MutableLiveData<>(accessBought);
        removeAdsView = new MutableLiveData<>(removeAdsActive);
        showAds = p.getBoolean("showAds", true);
        privacyPolicyAccepted = p.getBoolean("privacyPolicy", false);
        isOutOfRange = p.getBoolean("isOutOfRange", false);

        theme = p.getInt("theme", 0);
        color = p.getInt("color", 0);
        // The launcher alias the app starts with; MainActionReceiver switches from it.
        iconTheme = p.getString("ICON_THEME", "SplashScreen");
        // With no stored choice the device's current language code is used, e.g. "en".
        language = p.getString("language", Locale.getDefault().getLanguage());
        displayMode = p.getInt("displayMode", 0);
        chargeUpHeight = p.getInt("chargeUpHeight", 0);
        oneDb = p.getInt("oneDb", 0);
        isInfoShown = p.getBoolean("isInfoShow", false);
        handReset = p.getBoolean("hand_reset", false);
        isSingular = p.getBoolean("isSingular", false);
        isGoodWidget = p.getBoolean("isGoodWidget", true);
        chartEnabled = p.getBoolean("chartEnabled", true);
        sortByConsumption = p.getBoolean("IS_SORT_BY_CONSUMPTION", false);
        batterySaverNotify = p.getBoolean("batterySaverNotify", false);
        batterySaverNotifyDelay = p.getLong("BATTERY_SAVER_NOTIFY_TIME_DELAY", 0L);
        timeNotificationUpdate = p.getLong("time_notification_update", 0L);

        // Read before cumulative_c and singular_capacity, whose defaults it supplies; 4000 mAh
        // applies when no capacity was ever saved.
        batteryCapacity = p.getInt("batteryCapacity", 4000);
        maxMah = p.getInt("maxMah", 0);
        averageMah = p.getInt("averageMah", 0);
        polarity = p.getInt("polarity", 1);
        // BatteryManager reports microamperes; 1000 gives milliamperes.
        ampere = p.getLong("ampere", 1000L);
        // The battery intent reports millivolts; 1000 gives volts.
        voltageCoefficient = p.getFloat("voltageCoefficient", 1000f);
        currentMeasurementEnabled = p.getBoolean("currentMeasurementEnabled", true);
        useBatteryManagerCurrent = p.getBoolean("useBatteryManagerCurrent", true);
        useBatteryManagerLevel = p.getBoolean("useBatteryManagerLevel", false);
        dualBattery = p.getBoolean("dualBattery", false);
        voltageFix = p.getBoolean("voltageFix", false);
        isAmmeterExist = p.getBoolean("isAmmeterExist", true);
        amperageGraphEnabled = p.getBoolean("AMPERAGE_GRAPH_ENABLE", true);
        isAlternativeBlm = p.getBoolean("IS_ALTERNATIVE_BLM", false);
        temperature = p.getInt("temperature", 0);

        amperageTime = p.getInt("AMPERAGE_TIME", 8);
        powerChart = p.getBoolean("IS_POWER_CHART", false);
        percentTime = p.getInt("percentTime", 24);
        tempTime = p.getInt("tempTime", 24);
        selectedPercent = p.getInt("selectedPercent", 80);
        selectedPercentRemainingTime = p.getInt("selectedPercentRemainingTime", 80);
        selectedPercentRemainingTimeSingular = p.getInt("selectedPercentRemainingTimeSingular", 80);

        // The float key falls back to the int capacity: with nothing stored and capacity 4000,
        // cumulativeC is 4000.0 and cumulativeFraction 40.0.
        cumulativeC = p.getFloat("cumulative_c", batteryCapacity);
        cumulativeFraction = cumulativeC / 100.0;
        cumulativeCounterStable = p.getInt("cumulative_counter_stable", 0);
        maxCumulativeValue = p.getInt("maxCumulativeValue", 1);
        singularCapacity = p.getInt("singular_capacity", batteryCapacity);
        // "none" is the text default when no date was stored; singularLastDateNew holds the
        // numeric date and is 0 when absent.
        singularLastDate = p.getString("singularLastDate", "none");
        singularLastDateNew = p.getLong("singularLastDateNew", 0L);
        cumulativeLive = new MutableValue<>(cumulativeC);
        singularCapacityLive = new MutableValue<>(singularCapacity);
        periodAutostab = p.getInt("periodAutostab", -1);
        dayOfStab = p.getInt("dayOfStab", 0);
        monthOfStab = p.getInt("monthOfStab", 0);
        yearOfStab = p.getInt("yearOfStab", 0);

        chargeAlarm = p.getBoolean("chargeAlarm", false);
        lowAlarm = p.getBoolean("lowAlarm", false);
        chargeAlarmScreen = p.getBoolean("chargeAlarmScreen", false);
        lowAlarmScreen = p.getBoolean("lowAlarmScreen", false);
        chargeAlarmRepeatSound = p.getBoolean("IS_CHARGE_ALARM_REPEAT_SOUND", false);
        lowAlarmRepeatSound = p.getBoolean("IS_LOW_ALARM_REPEAT_SOUND", false);
        alarmChargeVibration = p.getBoolean("IS_ALARM_CHARGE_VIBRATION", false);
        alarmDischargeVibration = p.getBoolean("IS_ALARM_DISCHARGE_VIBRATION", false);
        // Both alarm sounds default to the system's default alarm sound URI, stored in its string
        // form.
        String defaultSound = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();
        chargeAlarmSound = p.getString("chargeAlarmSound", defaultSound);
        lowAlarmSound = p.getString("lowAlarmSound", defaultSound);
        isNotifyPercentShowed = p.getBoolean("isNotifyPercentShowed", false);
        chargePercent = p.getInt("chargePercent", 80);
        lowAlarmEnabled = p.getBoolean("lowAlarmEnable", false);
        lowPercent = p.getInt("lowPercent", 20);
        isNotifyTempShowed = p.getBoolean("isNotifyTempShowed", false);
        temperatureSelected = p.getInt("TEMPERATURE_SELECTED", 40);
        notifyChargeVibration = p.getBoolean("IS_NOTIFY_CHARGE_VIBRATION", false);
        notifyDischargeVibration = p.getBoolean("IS_NOTIFY_DISCHARGE_VIBRATION", false);
        limitChargeVibration = p.getBoolean("limitChargeVibration", false);
        chargeVibrationScreenOn = p.getBoolean("chargeVibrationScreenOn", false);
        limitLowVibration = p.getBoolean("limitLowVibration", false);
        lowVibrationScreenOn = p.getBoolean("lowVibrationScreenOn", false);
        vibration = p.getBoolean("VIBRATION", false);
        dontDisturbHigh = p.getBoolean("DONT_DISTURB_HIGH", false);
        dontDisturbFrom = p.getInt("DONT_DISTURB_HIGH_FROM", 22 * 60);
        dontDisturbUntil = p.getInt("DONT_DISTURB_HIGH_UNTIL", 7 * 60);
        batteryFull = p.getBoolean("BATTERY_FULL", false);

        chargeNotify = p.getBoolean("chargeNotify", false);
        dischargeNotify = p.getBoolean("dischargeNotify", false);
        showedOnLockscreen = p.getBoolean("showedOnLocksceen", true);
        notificationUpdateRate = p.getInt("NOTIFICATION_UPDATE_RATE", 0);
        useOldStyle = p.getBoolean("USE_OLD_STYLE", false);
        ifNotificationRemainingInt = p.getInt("IF_NOTIFICATION_REMAINING_INT", 0);
        ifNotificationIcon = p.getInt("IF_NOTIFICATION_ICON", 0);
        notifyChargeTemp = p.getBoolean("NEW_NOTIFY_CHARGE_TEMP", true);
        notifyChargeNow = p.getBoolean("NEW_NOTIFY_CHARGE_NOW", true);
        notifyChargeAvg = p.getBoolean("NEW_NOTIFY_CHARGE_AVG", true);
        notifyChargeSOf = p.getBoolean("NEW_NOTIFY_CHARGE_S_OF", true);
        notifyChargeSOn = p.getBoolean("NEW_NOTIFY_CHARGE_S_ON", true);
        notifyDischargeTemp = p.getBoolean("NEW_NOTIFY_DISCHARGE_TEMP", true);
        notifyDischargeNow = p.getBoolean("NEW_NOTIFY_DISCHARGE_NOW", true);
        notifyDischargeAvg = p.getBoolean("NEW_NOTIFY_DISCHARGE_AVG", true);
        notifyDischargeSOf = p.getBoolean("NEW_NOTIFY_DISCHARGE_S_OF", true);
        notifyDischargeSOn = p.getBoolean("NEW_NOTIFY_DISCHARGE_S_ON", true);
        notifyDischargeAwDe = p.getBoolean("NEW_NOTIFY_DISCHARGE_AW_DE", true);
        ifNotificationStatus = p.getBoolean("ifNotificationStatus", true);
        ifNotificationNow = p.getBoolean("ifNotificationNow", true);
        ifNotificationAverage = p.getBoolean("ifNotificationAverage", true);
        ifNotificationTemp = p.getBoolean("ifNotificationTemp", true);
        ifNotificationPower = p.getBoolean("IF_NOTIFICATION_POWER", true);
        ifNotificationVoltage = p.getBoolean("ifNotificationVoltage", true);
        ifNotificationScreenTime = p.getBoolean("IF_NOTIFICATION_SCREEN_TIME", true);
    }

    /**
     * Double-checked locking: the fast path reads the volatile field once into a local, and inside
     * the lock it reads again so two threads arriving together build only one instance.
     */
    public static AppSettings getInstance(Context context) {
        AppSettings settings = instance;
        if (settings == null) {
            synchronized (AppSettings.class) {
                settings = instance;
                if (settings == null) {
                    // The application context is passed, so the object, which lives for the
                    // process, holds no activity.
                    settings = new AppSettings(context.getApplicationContext());
                    instance = settings;
                }
            }
        }
        return settings;
    }

    /** Highest and mean charge current (mA) of the charge curve's measured levels, for the charge-time estimates. */
    public void refreshChargeStats(app.battery2.BatteryDatabase database) {
        double max = 0, sum = 0;
        int n = 0;
        // Only rows whose second value is non-zero count, and the third value is the current; rows
        // (0, 0, 300), (10, 50, 1200) and (11, 60, 800) give maxMah 1200 and averageMah 1000.
        for (double[] row : database.chargeCurve) {
            if (row[1] != 0) {
                max = Math.max(max, row[2]);
                sum += row[2];
                n++;
            }
        }
        // Both results are truncated to int and kept in memory only; with no counted rows both
        // become 0, and the n == 0 test avoids dividing by zero.
        maxMah = (int) max;
        averageMah = n == 0 ? 0 : (int) (sum / n);
    }

    /**
     * Keeps three copies in step: the field, the accessBought key committed at once and the
     * separate access store. Then postValue, which may be called from any thread, delivers the new
     * value to observers on the main thread.
     */
    public void setAccessBought(boolean bought) {
        accessBought = bought;
        prefsEditor.putBoolean("accessBought", bought).commit();
        accessStore.setAccess(bought);
        accessView.postValue(bought);
    }

    /**
     * Changes only the in-memory flag; nothing is written to the file.
     */
    public void setOnSettings(boolean value) {
        onSettings = value;
    }

    /**
     * Commits immediately, which also writes any other puts waiting in the shared editor.
     */
    public void setChargeUpHeight(int height) {
        chargeUpHeight = height;
        prefsEditor.putInt("chargeUpHeight", height).commit();
    }

    /**
     * Commits the new capacity; cumulativeC, singularCapacity and cumulativeFraction are not
     * recomputed from it.
     */
    public void setBatteryCapacity(int capacity) {
        batteryCapacity = capacity;
        prefsEditor.putInt("batteryCapacity", capacity).commit();
    }

    /** Days between automatic stabilisations; -1 turns it off. */
    public void setPeriodAutostab(int days) {
        periodAutostab = days;
        prefsEditor.putInt("periodAutostab", days).commit();
    }

    /**
     * Saves the capacity and its numeric date in one commit, then updates the observed value;
     * setSingularLastDate keeps the text date separately.
     */
    public void setSingularCapacity(int capacity, long date) {
        singularCapacity = capacity;
        singularLastDateNew = date;
        prefsEditor.putInt("singular_capacity", capacity).putLong("singularLastDateNew", date).commit();
        singularCapacityLive.setValue(capacity);
    }

    /**
     * With commit false the put waits in the shared editor and reaches the file only with the next
     * commit by any caller, for example setSingularCapacity; until then a restart loses it.
     */
    public void setSingularLastDate(String date, boolean commit) {
        singularLastDate = date;
        prefsEditor.putString("singularLastDate", date);
        if (commit) {
            prefsEditor.commit();
        }
    }

    /**
     * Updates the three stored values and the derived fraction together: capacity 3850 gives
     * cumulativeFraction 38.5, and all three keys go out in one commit before observers are told.
     */
    public void setCumulative(float capacity, int counterStable, int maxValue) {
        cumulativeC = capacity;
        cumulativeCounterStable = counterStable;
        maxCumulativeValue = maxValue;
        cumulativeFraction = capacity / 100.0;
        prefsEditor.putFloat("cumulative_c", capacity).putInt("cumulative_counter_stable", counterStable)
                .putInt("maxCumulativeValue", maxValue).commit();
        cumulativeLive.setValue(capacity);
    }
}
