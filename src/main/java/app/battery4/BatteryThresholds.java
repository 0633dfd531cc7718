/*
 * Holds voltage, current and temperature limits plus an autoReset flag. A new instance starts each
 * limit at -1.0 and autoReset at true.
 */
package app.battery4;

public class BatteryThresholds {
    public boolean autoReset;
    public double minVoltage;
    public double maxVoltage;
    public double minCurrent;
    public double maxCurrent;
    public double maxTemperature;
    public double minTemperature;

    public BatteryThresholds() {

        this.maxCurrent = -1.0;
        this.minCurrent = -1.0;
        this.maxVoltage = -1.0;
        this.minVoltage = -1.0;
        this.maxTemperature = -1.0;
        this.minTemperature = -1.0;
        this.autoReset = true;

    }
}
