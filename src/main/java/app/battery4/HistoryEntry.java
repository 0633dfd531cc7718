package app.battery4;

/**
 * Plain data for one history row. The adapter reads every field except peakLevel, and charging
 * picks the colors and the stats line.
 */
public final class HistoryEntry {
    public int chargeAmount;
    public int currentLevel;
    public int maxLevel;
    public int peakLevel;
    public boolean showDate;
    public double rate;
    public long endTime;
    public long startTime;
    public int startTemperature;
    public int endTemperature;
    public String title;
    public String subtitle;
    public boolean charging;
    public String status;
}
