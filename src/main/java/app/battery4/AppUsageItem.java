package app.battery4;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * One app's foreground use during a discharge session: its intervals and the mean current drawn
 * in them, or the values of a stored usage_list row.
 */
public final class AppUsageItem {
    public final String packageName;
    public String name;
    /** The stored count of a usage_list row; null for an item built from intervals. */
    public Integer cachedAverage;
    /** Foreground intervals {start ms, end ms}. */
    public final ArrayList<long[]> timeRanges = new ArrayList<>();
    public long seconds;
    /** mAh drawn in all intervals. */
    public double totalMah;
    public Double storedPercent;
    public Double storedFull;
    public Integer storedAvgMah;

    public AppUsageItem(String packageName) {
        this.packageName = packageName;
    }

    public AppUsageItem(String packageName, String name, int time, int count, int avgMah, double fullMah, double avg, double full, Context context) {
        this.packageName = packageName;
        this.name = name;
        this.seconds = time;
        this.cachedAverage = count;
        this.storedAvgMah = avgMah;
        this.totalMah = fullMah;
        this.storedPercent = avg;
        this.storedFull = full;
    }

    /** Adds an interval with the mean current (mA) measured in it. */
    public final void addRange(long start, long end, double meanAmperage) {
        timeRanges.add(new long[]{start, end});
        long millis = Math.max(0L, end - start);
        seconds += millis / 1000L;
        totalMah += Math.abs(meanAmperage) * millis / 3600000.0;
    }

    public final String getLabel(Context context) {
        if (name == null) {
            PackageManager pm = context.getPackageManager();
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                name = packageName;
            }
        }
        return name;
    }

    public final long getDurationSeconds() {
        return seconds;
    }

    /** Mean current in mA over the foreground time. */
    public final int getUsagePercent() {
        if (storedAvgMah != null) {
            return storedAvgMah;
        }
        return seconds == 0L ? 0 : (int) (totalMah * 3600.0 / seconds);
    }

    /** Percent of the battery per hour of use, for mAh per percent {@code fraction}. */
    public final String getPercentText(double fraction) {
        if (storedPercent != null) {
            return String.valueOf(storedPercent);
        }
        return String.valueOf(fraction > 0.0 ? Math.round(getUsagePercent() / fraction * 10.0) / 10.0 : 0.0);
    }

    /** Percent of the battery used in all intervals, for mAh per percent {@code fraction}. */
    public final String getHoursText(double fraction) {
        if (storedFull != null) {
            return String.valueOf(storedFull);
        }
        return String.valueOf(fraction > 0.0 ? Math.round(totalMah / fraction * 10.0) / 10.0 : 0.0);
    }

    public final double getTotalMah() {
        return totalMah;
    }
}
