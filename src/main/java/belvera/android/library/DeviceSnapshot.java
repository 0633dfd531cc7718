/*
 * Holds one device and location reading and serialises it to a flat JSON object. The network,
 * battery, screen, timing and extras fields are fixed at construction. freeBytes, the location
 * values and appVersion can still be written afterwards.
 */
package belvera.android.library;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import format.ThemeColors;

public final class DeviceSnapshot {
    public final long timestamp;
    public final String networkName;
    public final String networkType;
    public final long elapsedMs;
    public final long wallClockMs;
    public final String batteryState;
    public final String chargingState;
    public final String batteryLevel;
    public final String screenState;
    public final String extrasJson;
    public long freeBytes;
    public float accuracy;
    public float bearing;
    public float speed;
    public float altitude;
    public double latitude;
    public double longitude;
    public String appVersion;
    public DeviceSnapshot(String id, long timestamp, String networkName, String networkType, long elapsedMs, long wallClockMs, String batteryState, String chargingState, String batteryLevel, String screenState, String extrasJson, long freeBytes, float accuracy, float bearing, float speed, float altitude, double latitude, double longitude, String appVersion) {
        this.timestamp = timestamp;
        this.networkName = networkName;
        this.networkType = networkType;
        this.elapsedMs = elapsedMs;
        this.wallClockMs = wallClockMs;
        this.batteryState = batteryState;
        this.chargingState = chargingState;
        this.batteryLevel = batteryLevel;
        this.screenState = screenState;
        this.extrasJson = extrasJson;
        this.freeBytes = freeBytes;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.altitude = altitude;
        this.latitude = latitude;
        this.longitude = longitude;
        this.appVersion = appVersion;
    }

    /**
     * Writes each field under its own key constant. With org.json, putting a null String removes
     * that key instead of storing null, so an absent network, battery or screen value leaves its
     * key out entirely.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(new String(new byte[]{}), this.elapsedMs);
        json.put(new String(new byte[]{}), this.wallClockMs);
        json.put(new String(new byte[]{}), this.networkName);
        json.put(new String(new byte[]{}), this.networkType);
        json.put(new String(new byte[]{}), this.batteryState);
        json.put(new String(new byte[]{}), this.batteryLevel);
        json.put(new String(new byte[]{}), this.chargingState);
        json.put(new String(new byte[]{}), this.screenState);

        // Only text holding a JSON array parses here. A JSON object or a plain value makes
        // JSONArray throw, and that entry then never reaches the output.
        if (this.extrasJson != null) {
            try {
                json.put(new String(new byte[]{}), new JSONArray(this.extrasJson));
            } catch (Throwable th) {
                // malformed extras are skipped
            }
        }

        // freeBytes is written as whatever ThemeColors.format returns, not as the raw long.
        json.put(new String(new byte[]{}), ThemeColors.format(this.freeBytes));
        // The float fields widen to double. org.json's put for a double throws JSONException on
        // NaN or infinity, so one such reading makes the whole toJson call fail.
        json.put(new String(new byte[]{}), this.accuracy);
        json.put(new String(new byte[]{}), this.bearing);
        json.put(new String(new byte[]{}), this.speed);
        json.put(new String(new byte[]{}), this.altitude);
        json.put(new String(new byte[]{}), this.latitude);
        json.put(new String(new byte[]{}), this.longitude);
        json.put(new String(new byte[]{}), this.appVersion);
        return json;
    }
}
