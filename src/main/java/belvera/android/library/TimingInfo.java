/*
 * Holds a named time span and serialises its start, end and duration to JSON. duration is stored
 * as passed in, not computed from the two times, and name is left out of the JSON.
 */
package belvera.android.library;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimingInfo {
    public String name;
    public final long startTime;
    public final long endTime;
    public final long duration;
    public TimingInfo(String name, long startTime, long endTime, long duration) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(new String(new byte[]{}), this.startTime);
        json.put(new String(new byte[]{}), this.endTime);
        json.put(new String(new byte[]{}), this.duration);
        return json;
    }
}
