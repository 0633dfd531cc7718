package app.battery4;

import java.io.BufferedReader;
import java.io.FileReader;

/** Reads the battery current from the kernel's power-supply node when BatteryManager is not used. */
public final class CurrentReader {
    public static final String CURRENT_NOW = "/sys/class/power_supply/battery/current_now";

    /** The current in mA (the node gives µA), or null when the node cannot be read. */
    public static Long readCurrent() {
        try (BufferedReader reader = new BufferedReader(new FileReader(CURRENT_NOW))) {
            String line = reader.readLine();
            return line == null ? null : Long.parseLong(line.trim()) / 1000L;
        } catch (Exception e) {
            return null;
        }
    }
}
