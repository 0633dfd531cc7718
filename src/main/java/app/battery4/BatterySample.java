/*
 * Holds one battery reading: a time in milliseconds, a level and a temperature.
 */
package app.battery4;

public final class BatterySample {
    public long timeMillis;
    public int level;
    public int temperature;
}
