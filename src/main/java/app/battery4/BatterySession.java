package app.battery4;

import app.battery.ValueTriple;
import app.common.IntTriple;
import app.icon.IconState;

/**
 * Statistics of the live charge or discharge session. The defaults describe an empty session;
 * labels later parsed as integers default to "0".
 */
public final class BatterySession {
    /** Seconds per percent: screen on, screen off, total. */
    public ValueTriple totalStats = new ValueTriple();
    /** Mean current in mA: screen on, screen off, weighted. */
    public ValueTriple lastStats = new ValueTriple("0", "0", "0");
    /** mAh drawn with the screen on and off. */
    public ValueTriple firstStats = new ValueTriple("0", "0", "0");
    /** Percent drawn with the screen on and off. */
    public ValueTriple secondStats = new ValueTriple();
    /** Awake seconds with the screen off. */
    public long chargeMillis;
    /** Deep-sleep seconds. */
    public long dischargeMillis;
    public double percentValue;
    /** (last minus first percent, last percent, first percent). */
    public IntTriple chargeRecord = new IntTriple(0);
    /** First and last sample time in ms. */
    public long[] timeRange = new long[2];
    /** Screen-on and screen-off seconds. */
    public long[] timeStamps = new long[2];
    /** Total mAh as text. */
    public String summary = "0";
    public int cycleCount;

    /** Share of the screen-off time spent awake, in whole percent; withSign appends "%". */
    public final String chargePercentText(boolean withSign) {
        return percentOfScreenOff(chargeMillis, withSign);
    }

    /** Share of the screen-off time spent in deep sleep, in whole percent; withSign appends "%". */
    public final String dischargePercentText(boolean withSign) {
        return percentOfScreenOff(dischargeMillis, withSign);
    }

    private String percentOfScreenOff(long seconds, boolean withSign) {
        long total = chargeMillis + dischargeMillis;
        long percent = total > 0 ? Math.round(seconds * 100.0 / total) : 0;
        return withSign ? percent + "%" : String.valueOf(percent);
    }

    public final IconState toChartModel() {
        IconState model = new IconState();
        model.percentStats = secondStats;
        model.timeStats = timeStamps;
        model.mahStats = firstStats;
        return model;
    }
}
