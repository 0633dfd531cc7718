/*
 * Holds the JSON key names used for reports and builds the small timing object from a time in
 * milliseconds.
 */
package belvera.android.library;

import org.json.JSONException;
import org.json.JSONObject;

import theme.ThemeColors;

public final class ReportJson {
    public static final String TYPE_KEY = new String(new byte[]{});
    public static final String ID_KEY = new String(new byte[]{});
    public static final String VERSION_KEY = new String(new byte[]{});
    public static final String DEVICE_KEY = new String(new byte[]{});
    public static final String PAYLOAD_KEY = new String(new byte[]{});
    public static final String TIME_KEY = new String(new byte[]{});
    public static final String ZONE_KEY = new String(new byte[]{});
    public final CryptoConstants crypto = new CryptoConstants();

    public ReportJson() {
    }

    /**
     * Puts a blank text value, the time in whole seconds and the time formatted by
     * ThemeColors.format; e.g. 1500 ms gives 1 second, since integer division drops the remainder.
     */
    public static JSONObject buildTimingJson(long timeMillis) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(new String(new byte[]{}), "");
        json.put(new String(new byte[]{}), timeMillis / 1000L);
        json.put(TIME_KEY, ThemeColors.format(timeMillis));
        return json;
    }
}
