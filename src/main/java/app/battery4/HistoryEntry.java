package app.battery4;

/**
 * Plain data for one history row. The adapter reads every field except historyId, and charging
 * picks the colors and the stats line.
 */
public final class HistoryEntry {
    public int chargeAmount;
    public int currentLevel;
    public int maxLevel;
    public int historyId;
    public boolean showDate;
    public double rate;
    public long endTime;
    public long startTime;
    public int startMinutes;
    public int endMinutes;
    public String title;
    public String subtitle;
    public boolean charging;
    public String status;
}
