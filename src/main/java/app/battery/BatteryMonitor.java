package app.battery;

import app.util.AppUtils;

import app.battery4.AppSettings;
import app.battery4.CurrentReader;

import app.sequence.SampleSequence;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.Dw;
import com.google.android.gms.internal.ads.Fr;
import com.google.android.gms.internal.ads.Ox;
import com.google.android.gms.internal.ads.Pr;
import com.google.android.gms.internal.ads.Qr;
import com.google.android.gms.internal.ads.Wq;
import com.google.android.gms.internal.ads.XC;
import com.google.android.gms.internal.ads.kp;
import com.google.android.gms.internal.ads.qw;
import com.google.android.gms.internal.ads.sw;
import com.google.android.gms.internal.ads.ww;
import com.google.android.gms.internal.ads.y8;
import com.google.android.gms.internal.measurement.f0_2;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.m1_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;

import kotlin.coroutines.CoroutineContext;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import app.ads.ErrorCodeInfo;
import app.ads.AdsSettings;

import app.launcher.TaskLauncher;

import app.signal.tracker.MonitorLock;

import app.sampling.SampleContext;
import app.sampling.SampleRecord;
import app.sampling.SampleTask;
import app.sampling.SampleJob;

import app.coroutines.CoroutineScopeHolder;

/**
 * The three constructors put unrelated types into the same Object fields, and each method casts
 * them back. A method works only on an instance built by the constructor it expects: getLevel and
 * the temperature methods need the Context form, zzb and d need the Qr form, and startSampling
 * needs the MonitorLock form.
 */
public final class BatteryMonitor implements XC {

    public final Object batteryFilter;
    public Object batteryIntent;
    public Object batteryManager;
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
        this.batteryIntent = h1_2.m(context, null, intentFilter);
        this.lastUpdateTime = System.currentTimeMillis();
        this.batteryManager = (BatteryManager) context.getSystemService("batterymanager");
        this.powerManager = (PowerManager) context.getSystemService("power");
    }

    public BatteryMonitor(Qr qr, long startTime, sw source, qw config, String label, Ox reporter, ww details) {
        this.lastUpdateTime = startTime;
        this.batteryManager = source;
        this.batteryFilter = config;
        this.batteryIntent = label;
        this.powerManager = reporter;
        this.sampleCounter = details;
        this.settings = qr;
    }

    public BatteryMonitor(MonitorLock monitorLock, CoroutineContext coroutineContext, SampleContext sampleContext, app.location.LocationSource locationSource, SampleSequence sampleSequence) {
        this.batteryManager = monitorLock;
        this.batteryFilter = coroutineContext;
        this.batteryIntent = sampleContext;
        this.powerManager = locationSource;
        this.sampleCounter = sampleSequence;
        Duration.Companion companion = Duration.Companion;
        // For this constructor, lastUpdateTime holds a kotlin Duration's long value, not plain
        // milliseconds.
        this.lastUpdateTime = DurationKt.toDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS);
        // startSampling reads only sampleCounter and batteryFilter, so both must be assigned above
        // this call. settings is still unset at this point.
        startSampling();
        this.settings = new f0_2(this, 2);
    }

    public static double getDesignCapacity(Context context) {
        try {
            // Reflection on the hidden PowerProfile class. Any failure yields 0.0, so 0 means
            // unknown.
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
        int chargeCounter = batteryManager.getIntProperty(1);
        int capacityPercent = batteryManager.getIntProperty(4);
        // getIntProperty returns Integer.MIN_VALUE when the property is unsupported. Example: a
        // charge counter of 3,000,000 µAh at 75% gives 3,000,000 / 75 / 10 = 4000.
        if (chargeCounter == Integer.MIN_VALUE || capacityPercent == Integer.MIN_VALUE) {
            return 0.0d;
        }
        return (double) chargeCounter / capacityPercent / 10.0d;
    }

    /**
     * Efficiency is 1 minus a loss that grows exponentially with level and is centred on 56. With
     * factor 1, level 56 gives 0.99 and level 76 gives 1 - e²/100 ≈ 0.926.
     */
    public static double efficiencyAt(int level, double factor) {
        return 1.0d - ((Math.exp((level - 56) * 0.1d) / 100.0d) * factor);
    }

    public static double getEnergyBetween(int fromLevel, int toLevel) {
        // Nonzero only when 0 < fromLevel < toLevel ≤ 100. The result is truncated to two
        // decimals: 50→100 gives 1 - e^-1.75 ≈ 0.826, which becomes 0.82.
        if (fromLevel > 0 && toLevel > 0 && toLevel <= 100 && fromLevel <= 100 && toLevel > fromLevel) {
            return (int) ((Math.exp(toLevel / 100.0d * 3.5d - 3.5d) - Math.exp(fromLevel / 100.0d * 3.5d - 3.5d)) * 100.0d) / 100.0d;
        }
        return 0.0d;
    }

    /**
     * Double-checked locking relies on instance being volatile. The first Context passed is the
     * one kept.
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
        // True only for these three brands on API 34 or higher.
        return (str.equalsIgnoreCase("Xiaomi") || str.equalsIgnoreCase("Redmi") || str.equalsIgnoreCase("Poco")) && Build.VERSION.SDK_INT >= 34;
    }

    public final double getCurrentPower(Context context) {
        if (!((AppSettings) this.settings).currentMeasurementEnabled) {
            return 0.0d;
        }
        try {
            if (((AppSettings) this.settings).useBatteryManagerCurrent) {
                long longProperty = ((BatteryManager) context.getSystemService("batterymanager")).getLongProperty(2);
                // Property 2 is CURRENT_NOW in microamperes. Unsupported (MIN_VALUE) is mapped to
                // 0. The sign follows polarity, and doubleCurrent multiplies the result by 2.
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
                return ((polarity * d) / ampere) * multiplier;
            }
            Long current = CurrentReader.readCurrent();
            if (current != null) {
                return current.longValue() * (((AppSettings) this.settings).dualBattery ? 2 : 1);
            }
            return 0.0d;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return 0.0d;
        }
    }

    /**
     * Walks rows from through to-1, stopping at row 99, so samples needs at least min(to, 100)
     * rows of three columns. With load 0, factor is 1 - exp(155/22)/100 ≈ -10.5, clamped to 0, so
     * efficiencyAt returns 1. With load 1550, factor = 1 - 1/100 = 0.99. Negative totals return 0.
     */
    public final double integrateUsage(double[][] samples, int from, int to, int load) {
        double d = load;
        double factor = 1.0d - (Math.exp(-(((d / 10.0d) - 155.0d) / 22.0d)) / 100.0d);
        if (factor < 0.0d) {
            factor = 0.0d;
        }
        if (load != 0) {
            double total = 0.0d;
            while (from < to && from < 100) {
                // Rows whose column 1 is 0 use cumulativeFraction in place of the sampled values.
                if (samples[from][1] == 0.0d) {
                    total = (((AppSettings) this.settings).cumulativeFraction / ((efficiencyAt(from, factor) * d) / 3600.0d)) + total;
                } else {
                    total = (efficiencyAt(from, factor) * (samples[from][0] / d) * samples[from][2]) + total;
                }
                from++;
            }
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
        // The sticky intent is re-read only once lastUpdateTime is more than 100 ms old. This
        // method never advances lastUpdateTime, so after the first 100 ms every call re-reads it.
        if (this.lastUpdateTime + 100 < System.currentTimeMillis()) {
            this.batteryIntent = h1_2.m(context, null, (IntentFilter) this.batteryFilter);
        }
    }

    @Override // com.google.android.gms.internal.ads.XC
    public final void zzb(Object obj) {
        ((app.time.TimeSource) ((Qr) this.settings).a).getClass();
        long elapsed = SystemClock.elapsedRealtime() - this.lastUpdateTime;
        // All Qr updates happen under Qr's monitor. The nested synchronized on the same object is
        // reentrant.
        synchronized ((Qr) this.settings) {
            boolean shouldReport = ((Qr) this.settings).e;
            Object reporter = this.settings;
            if (shouldReport) {
                ((Qr) reporter).b.a((sw) this.batteryManager, (qw) this.batteryFilter, 0, null, elapsed);
            }
            Qr qr = (Qr) this.settings;
            if (!qr.g) {
                Object target = this.settings;
                qw request = (qw) this.batteryFilter;
                synchronized (qr) {
                    Pr pr = (Pr) qr.d.get(request);
                    // An existing entry with c == 8 keeps its fields except d. Any other case is
                    // replaced by a fresh entry with status 0.
                    if (pr == null || pr.c != 8) {
                        qr.d.put(request, new Pr((String) this.batteryIntent, request.f0, 0, elapsed, null));
                        ((Qr) target).f.d(request, elapsed, null, true);
                    } else {
                        ((Pr) ((Qr) target).d.get(request)).d = elapsed;
                        ((Qr) target).f.d(request, elapsed, null, true);
                    }
                }
            }
        }
    }

    public final int getLevel(Context context) {
        refresh(context);
        if (((AppSettings) this.settings).useBatteryManagerLevel) {
            int intProperty = ((BatteryManager) this.batteryManager).getIntProperty(4);
            // Unsupported or out-of-range capacity is reported as 100.
            return (intProperty < 0 || intProperty > 100) ? 100 : intProperty;
        }
        if (((Intent) this.batteryIntent) == null) {
            return 0;
        }
        // Float math avoids integer truncation: level 37 at scale 50 gives 74. A result outside
        // 0..100 falls back to the BatteryManager capacity.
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
            // This is 3.6f widened to double, matching getVoltage's fallback.
            return 3.5999999046325684d;
        }

        double d = getVoltage(context) / 100.0f;

        return (getCurrentPower(context) * d) / 10.0d;
    }

    public final String getTemperatureText(Context context, boolean withDegreeSign) {
        String str;
        refresh(context);
        // The temperature extra is in tenths of °C; unit 1 means Fahrenheit and 2 means Kelvin.
        // Example: 305 gives 30.5 °C, 86.9 °F or 303.65 K. Kelvin text never gets the degree sign.
        int intExtra = ((Intent) this.batteryIntent).getIntExtra("temperature", 0);
        if (withDegreeSign) {
            str = "°";
        } else {
            str = "";
        }
        double d = intExtra;
        int unit = ((AppSettings) this.settings).temperature;
        if (unit == 1) {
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
            // The int cast truncates to one decimal. A missing extra reads -1, which gives -0.1
            // °C.
            return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal((int) ((((((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d) * 9.0d) / 5.0d + 32.0d) * 10.0d) / 10.0d), " °F"});
        } else if (unit == 2) {
            return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal((int) (((((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d) + 273.15d) * 10.0d) / 10.0d), " K"});
        }
        return AppUtils.joinRtlAware(context, new String[]{AppUtils.formatOneDecimal(((Intent) this.batteryIntent).getIntExtra("temperature", -1) / 10.0d), " °C"});
    }

    public final double getTemperatureCelsius() {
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
        // Whole degrees, truncated toward zero: 86.9 °F becomes 869 tenths, then 86.
        return (int) (intExtra / 10.0d);
    }

    public final float getVoltage(Context context) {
        refresh(context);
        if (((Intent) this.batteryIntent) == null) {
            return 3.6f;
        }
        float intExtra = ((Intent) this.batteryIntent).getIntExtra("voltage", 0);
        if (((AppSettings) this.settings).voltageFix) {
            // Halving is applied after dividing by voltageCoefficient.
            return (intExtra / ((AppSettings) this.settings).voltageCoefficient) / 2;
        }
        return intExtra / ((AppSettings) this.settings).voltageCoefficient;
    }

    @Override // com.google.android.gms.internal.ads.XC
    public final void d(Throwable th) {
        ((app.time.TimeSource) ((Qr) this.settings).a).getClass();
        long elapsed = SystemClock.elapsedRealtime() - this.lastUpdateTime;
        Integer num = null;
        int status;
        // Status 2–5 come from the exception type. A kp whose code is 3 gets 1, and everything
        // else gets 6. num is set only when the y8.B1 flag is on and th is a Wq carrying an
        // ErrorCodeInfo.
        if (th instanceof TimeoutException) {
            status = 2;
        } else if (th instanceof Fr) {
            status = 3;
        } else if (th instanceof CancellationException) {
            status = 4;
        } else if (th instanceof Dw) {
            status = 5;
        } else {
            status = 6;
            if (th instanceof kp) {
                if (m1_2.C(th).code == 3) {
                    status = 1;
                }
                if (((Boolean) AdsSettings.instance.flags.a(y8.B1)).booleanValue() && (th instanceof Wq)) {
                    ErrorCodeInfo errorCodeInfo = ((Wq) th).K;
                    if (errorCodeInfo != null) {
                        num = Integer.valueOf(errorCodeInfo.code);
                    }
                }
            }
        }
        synchronized ((Qr) this.settings) {
            Qr qr = (Qr) this.settings;
            if (qr.e) {
                qr.b.a((sw) this.batteryManager, (qw) this.batteryFilter, status, th instanceof Wq ? (Wq) th : null, elapsed);
            }
            if (((Boolean) AdsSettings.instance.flags.a(y8.V7)).booleanValue()) {
                ((Qr) this.settings).c.c(((Ox) this.powerManager).a((ww) this.sampleCounter, (qw) this.batteryFilter, ((qw) this.batteryFilter).n), ((qw) this.batteryFilter).x0);
            }
            if (!((Qr) this.settings).g) {
                ((Qr) this.settings).d.put((qw) this.batteryFilter, new Pr((String) this.batteryIntent, ((qw) this.batteryFilter).f0, status, elapsed, num));
                ErrorCodeInfo error = m1_2.C(th);
                // For codes 3 and 0, a cause outside the "com.google.android.gms.ads" domain is
                // rewrapped as Wq(13, cause) before reporting.
                if (error.code == 3 || error.code == 0) {
                    ErrorCodeInfo cause = error.cause;
                    if (cause != null && !cause.domain.equals("com.google.android.gms.ads")) {
                        error = m1_2.C(new Wq(13, error.cause));
                    }
                }
                ((Qr) this.settings).f.d((qw) this.batteryFilter, elapsed, error, false);
            }
        }
    }

    public final void startSampling() {
        SampleSequence sampleSequence = (SampleSequence) this.sampleCounter;
        // Pre-increment: index is 0 only when count was -1 before this call, and then firstId is
        // used instead of nextId().
        int index = ++sampleSequence.count;
        String str = index == 0 ? (String) sampleSequence.firstId : sampleSequence.nextId();
        String str2 = (String) sampleSequence.firstId;
        int count = sampleSequence.count;
        ((MonitorLock) (SampleTask) sampleSequence.clock).getClass();
        // Timestamp in microseconds.
        long currentTimeMillis = 1000L * System.currentTimeMillis();
        SampleRecord sampleRecord = new SampleRecord(count, str, str2, currentTimeMillis);
        sampleSequence.current = sampleRecord;
        TaskLauncher.launch(CoroutineScopeHolder.create((CoroutineContext) this.batteryFilter), null, null, new SampleJob(this, sampleRecord, null), 3);
    }

    public final boolean isCharging(Context context) {
        refresh(context);
        int intExtra = ((Intent) this.batteryIntent).getIntExtra("plugged", -1);
        // Plugged values 1 (AC), 2 (USB) and 4 (wireless) count as charging. Any other value,
        // including -1 when the extra is absent, counts as not charging.
        return intExtra == 4 || intExtra == 2 || intExtra == 1;
    }
}
