package app.stats;

import java.util.Arrays;

/** Weekly wear chart: one value and one "day/month" label per day, newest first. */
public final class BatteryStats {
    public final int[] levels;
    public final String[] labels;

    /** Seven empty days. */
    public BatteryStats() {
        this.levels = new int[7];
        this.labels = new String[7];
        Arrays.fill(this.labels, "");
    }

    public BatteryStats(int[] levels, String[] labels) {
        this.levels = levels;
        this.labels = labels;
    }
}
