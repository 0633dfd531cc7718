/*
 * Reads the current battery state and derives level, voltage, current, power, temperature and
 * capacity estimates from it, scaled by the flags and coefficients in AppSettings. Most instance
 * readers first call refresh, which re-fetches the sticky battery broadcast into batteryIntent,
 * then read extras from it. getInstance shares one monitor process-wide. integrateUsage,
 * efficiencyAt and getEnergyBetween are pure arithmetic over levels and sample rows, and do not
 * touch the device.
 */
package app.battery;

import app.util.AppUtils;

import app.battery4.AppSettings;
import app.battery4.CurrentReader;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

/**
 * Battery reader: keeps the sticky BATTERY_CHANGED intent, the BatteryManager and the
 * PowerManager in Object fields, and each method casts them back.
 */
public final class BatteryMonitor {

    public final Object batteryFilter;
    /**
     * Holds the last sticky BATTERY_CHANGED broadcast. Registering with a null receiver returns
     * that broadcast, or null if none has been sent, so readers check for null before using it.
     */
    public Object batteryIntent;
    public Object batteryManager;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * monitor.
     */
    public static volatile BatteryMonitor instance;
    public long lastUpdateTime;
    public final Object powerManager;
    public final Object settings;
    public Object sampleCounter;

    public BatteryMonitor(Context context) {
        this.lastUpdateTime = 0L;
        this.settings = AppSettings.getInstance(context);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        this.batteryFilter = intentFilter;
        this.batteryIntent = ContextCompat.registerReceiver(context, null, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        this.lastUpdateTime = System.currentTimeMillis();
        this.batteryManager = (BatteryManager) context.getSystemService("batterymanager");
        this.powerManager = (PowerManager) context.getSystemService("power");
    }

    /**
     * Reads the battery capacity from the platform's internal PowerProfile class through
     * reflection. Any failure, such as a missing class or method, gives 0.
     */
    public static double getDesignCapacity(Context context) {
        try {
            Class<?> cls = Class.forName("com.android.internal.os.PowerProfile");
            Object newInstance = cls.getConstructor(Context.class).newInstance(context);
            return ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity").invoke(newInstance)).doubleValue();
        } catch (Exception e) {
            return 0.0d;
        }
    }

    // Charge counter divided by the current level percentage, scaled down by ten.
    public static double estimateCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService("batterymanager");
        // Property 1 is the charge counter in microampere-hours and property 4 is the level in
        // percent. Both return Integer.MIN_VALUE when the device does not support them.
        int chargeCounter = batteryManager.getIntProperty(1);
        int capacityPercent = batteryManager.getIntProperty(4);
        if (chargeCounter == Integer.MIN_VALUE || capacityPercent == Integer.MIN_VALUE) {
            return 0.0d;
        }
        // Dividing the remaining charge by the percentage gives charge per percent. With 3,000,000
        // and 75, the result is 3,000,000 / 75 / 10 = 4000. A level of 0 divides by zero and
        // yields infinity rather than throwing.
        return (double) chargeCounter / capacityPercent / 10.0d;
    }

    public static double efficiencyAt(int level, double factor) {
        // With level 56 and factor 1 this gives 1 - 1/100 = 0.99. When factor is 0 the result is
        // always exactly 1.
        return 1.0d - ((Math.exp((level - 56) * 0.1d) / 100.0d) * factor);
    }

    public static double getEnergyBetween(int fromLevel, int toLevel) {
        if (fromLevel > 0 && toLevel > 0 && toLevel <= 100 && fromLevel <= 100 && toLevel > fromLevel) {
            // Truncates to two decimals. From 50 to 100: (1 - e^-1.75) * 100 = 82.62, which
            // becomes 82 and then 0.82. Reversed, equal or out-of-range levels give 0.
            return (int) ((Math.exp(toLevel / 100.0d * 3.5d - 3.5d) - Math.exp(fromLevel / 100.0d * 3.5d - 3.5d)) * 100.0d) / 100.0d;
        }
        return 0.0d;
    }

    /**
     * Only the Context from the first call builds the monitor. Later calls return that instance
     * and ignore their argument.
     */
    public static BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    public static boolean isXiaomiDevice() {
        String str = Build.MANUFACTURER;
        // Requires both a match on one of three manufacturer names, ignoring case, and API level
        // 34 or higher.
        return (str.equalsIgnoreCase("Xiaomi") || str.equalsIgnoreCase("Redmi") || str.equalsIgnoreCase("Poco")) && Build.VERSION.SDK_INT >= 34;
    }

    public final double getCurrent(Context context) {
        if (!((AppSettings) this.settings).currentMeasurementEnabled) {
            return 0.0d;
        }
        try {
            if (((AppSettings) this.settings).useBatteryManagerCurrent) {
                // Property 2 is the instantaneous current in microamperes. A reading of 0 or
                // Long.MIN_VALUE (unsupported) becomes 0.
                long longProperty = ((BatteryManager) context.getSystemService("batterymanager")).getLongProperty(2);
                if (longProperty == 0 || longProperty == Long.MIN_VALUE) {
                    longProperty = 0;
                }
                double d = longProperty;
                double polarity = ((AppSettings) this.settings).polarity;
                double ampere = ((AppSettings) this.settings).ampere;
                int multiplier = 1;
                if (((AppSettings) this.settings).dualBattery) {
                    multiplier = 2;
                }
                // Example: with -500000, polarity -1 and ampere 1000, the result is 500, or 1000
                // when dualBattery is set.
                return ((polarity * d) / ampere) * multiplier;
            }
            Long current = CurrentReader.readCurrent();
            if (current != null) {
                return current.longValue() * (((AppSettings) this.settings).dualBattery ? 2 : 1);
            }
            return 0.0d;
        } catch (Exception e) {
            // Any exception, including one from CurrentReader, is reported to Crashlytics and read
            // as no current.
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0.0d;
        }
    }

    public final double integrateUsage(double[][] samples, int from, int to, int load) {
        double d = load;
        // The factor is derived from load and clamped at 0. For load 0 the exponent is about 7.05,
        // so the factor would be about -10.5 and becomes 0. For load 2000 the factor is about
        // 0.9987.
        double factor = 1.0d - (Math.exp(-(((d / 10.0d) - 155.0d) / 22.0d)) / 100.0d);
        if (factor < 0.0d) {
            factor = 0.0d;
        }
        if (load != 0) {
            double total = 0.0d;
            // Stops at index 100 whatever the value of to, so samples needs min(to, 100) rows. The
            // load branch also reads column 2. Column 1 equal to 0 marks a row that is estimated
            // rather than using its own values.
            while (from < to && from < 100) {
                if (samples[from][1] == 0.0d) {
                    total = (((AppSettings) this.settings).cumulativeFraction / ((efficiencyAt(from, factor) * d) / 3600.0d)) + total;
                } else {
                    total = (efficiencyAt(from, factor) * (samples[from][0] / d) * samples[from][2]) + total;
                }
                from++;
            }
            // A negative sum is clamped to 0 in both branches.
            return total < 0.0d ? 0.0d : total;
        }
        double total = 0.0d;
        while (from < to && from < 100) {
            if (samples[from][1] == 0.0d) {
                total += samples[from][0] / efficiencyAt(from, factor);
            } else {
                total += samples[from][0];
            }
            from++;
        }
        return total < 0.0d ? 0.0d : total;
    }

    public final void refresh(Context context) {
        // Re-fetches the broadcast only when more than 100 ms have passed since lastUpdateTime.
        if (this.lastUpdateTime + 100 < System.currentTimeMillis()) {
            this.batteryIntent = ContextCompat.registerReceiver(context, null, (IntentFilter) this.batteryFilter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public final int getLevel(Context context) {
        refresh(context);
        if (((AppSettings) this.settings).useBatteryManagerLevel) {
            int intProperty = ((BatteryManager) this.batteryManager).getIntProperty(4);
            // An out-of-range property, including Integer.MIN_VALUE, reads as full.
            return (intProperty < 0 || intProperty > 100) ? 100 : intProperty;
        }
        if (((Intent) this.batteryIntent) == null) {
            return 0;
        }
        // Scales the level to a percentage. Level 45 with scale 50 gives 90. A missing scale (-1)
        // makes the result negative, and scale 0 gives infinity, which becomes Integer.MAX_VALUE.
        // Both then fall back to the BatteryManager property.
        int intExtra = (int) ((0.0f + (((Intent) this.batteryIntent).getIntExtra("level", -1) * 100.0f)) / ((Intent) this.batteryIntent).getIntExtra("scale", -1));
        if (intExtra < 0 || intExtra > 100) {
            intExtra = ((BatteryManager) this.batteryManager).getIntProperty(4);
            if (intExtra < 0 || intExtra > 100) {
                return 100;
            }
        }
        return intExtra;
    }

    public final double getPowerConsumption(Context context) {
        refresh(context);

        if (((Intent) this.batteryIntent) == null) {
            // Without a broadcast, returns the float 3.6 widened to double, which is why the
            // constant has so many digits.
            return 3.5999999046325684d;
        }

        double d = getVoltage(context) / 100.0f;

        // Example: 3.8 V gives d = 0.038; with a current of 500, the result is 500 * 0.038 / 10 =
        // 1.9.
        return (getCurrent(context) * d) / 10.0d;
    }

    public final String getTemperatureText(Context context, boolean withDegreeSign) {
        String str;
        refresh(context);
        // The extra is in tenths of a degree Celsius. For example, 325 means 32.5 °C.
        int intExtra = ((Intent) this.batteryIntent).getIntExtra("temperature", 0);
        if (withDegreeSign) {
            str = "°";
        } else {
            str = "";
        }
        double d = intExtra;
        int unit = ((AppSettings) this.settings).temperature;
        if (unit == 1) {
            // Unit 1 converts to Fahrenheit: 32.5 °C gives 90.5.
            return String.format(Locale.getDefault(), "%.1f", Double.valueOf(((d / 10.0d) * 9.0d) / 5.0d + 32.0d)).concat(str);
        }
        if (unit == 2) {
            return String.format(Locale.getDefault(), "%.1f", Double.valueOf((d / 10.0d) + 273.15d));
        }
        return String.format(Locale.getDefault(), "%.1f", Double.valueOf(d / 10.0d)).concat(str);
    }

    public final String getTemperatureLabel(Context context) {
        refresh(context);
        int unit = ((AppSettings) this.settings).temperature;
        if (unit == 1) {
            // The Fahrenheit and Kelvin values are truncated to one decimal through (int)(x * 10)
            // / 10, whereas the Celsius value passes straight to formatOneDecimal. A missing extra
            // reads as -0.1 °C.
            return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal((int) ((((((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d) * 9.0d) / 5.0d + 32.0d) * 10.0d) / 10.0d), " °F"});
        } else if (unit == 2) {
            return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal((int) (((((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d) + 273.15d) * 10.0d) / 10.0d), " K"});
        }
        return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal(((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d), " °C"});
    }

    public final double getTemperatureCelsius() {
        // Does not call refresh, so it reports the broadcast from the latest refresh done by
        // another reader.
        return ((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d;
    }

    public final int getTemperatureRounded(Context context) {
        int intExtra;
        refresh(context);
        int unit = ((AppSettings) this.settings).temperature;
        double celsius = ((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d;
        if (unit == 1) {
            intExtra = (int) ((((celsius * 9.0d) / 5.0d) + 32.0d) * 10.0d);
        } else if (unit != 2) {
            intExtra = ((Intent) this.batteryIntent).getIntExtra("temperature", -1);
        } else {
            intExtra = (int) (((((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d) + 273.15d) * 10.0d);
        }
        // Values are kept in tenths, then truncated toward zero to whole units. For example, 325
        // gives 32 °C or 90 °F.
        return (int) (intExtra / 10.0d);
    }

    public final float getVoltage(Context context) {
        refresh(context);
        if (((Intent) this.batteryIntent) == null) {
            return 3.6f;
        }
        float intExtra = ((Intent) this.batteryIntent).getIntExtra("voltage", 0);
        if (((AppSettings) this.settings).voltageFix) {
            // The raw extra is divided by the configured coefficient. voltageFix halves the result
            // further.
            return (intExtra / ((AppSettings) this.settings).voltageCoefficient) / 2;
        }
        return intExtra / ((AppSettings) this.settings).voltageCoefficient;
    }

    public final boolean isCharging(Context context) {
        refresh(context);
        int intExtra = ((Intent) this.batteryIntent).getIntExtra("plugged", -1);
        // Counts AC (1), USB (2) and wireless (4) as charging. Any other value, including -1 when
        // the extra is absent, counts as not charging.
        return intExtra == 4 || intExtra == 2 || intExtra == 1;
    }
}
