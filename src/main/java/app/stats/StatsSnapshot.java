package app.stats;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

/** Amperage (or power) chart points with the time span of the rows they were read from. */
public final class StatsSnapshot {
    public final ArrayList<Entry> entries;
    public final long startTime;
    public final long endTime;

    public StatsSnapshot() {
        this(new ArrayList<>(), 0L, 0L);
    }

    public StatsSnapshot(ArrayList<Entry> entries, long startTime, long endTime) {
        this.entries = entries;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
