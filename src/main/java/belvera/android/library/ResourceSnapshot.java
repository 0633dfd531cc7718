/*
 * Captures a process's memory fault counts, resident and virtual sizes and CPU tick counts. It
 * serialises them as a JSON object holding two nested objects, one for memory and one for CPU.
 * name is not written to the JSON.
 */
package belvera.android.library;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceSnapshot {
    public String name;
    public final long minorFaults;
    public final long majorFaults;
    public final long rssBytes;
    public final long vssBytes;
    public final long cpuTicks;
    public final long userTicks;
    public final long systemTicks;
    /**
     * Arguments arrive with majorFaults before minorFaults and userTicks before cpuTicks, which
     * differs from the field order, so callers must follow this signature.
     */
    public ResourceSnapshot(String name, long majorFaults, long minorFaults, long rssBytes, long vssBytes, long userTicks, long cpuTicks, long systemTicks) {
        this.name = name;
        this.minorFaults = minorFaults;
        this.majorFaults = majorFaults;
        this.rssBytes = rssBytes;
        this.vssBytes = vssBytes;
        this.cpuTicks = cpuTicks;
        this.userTicks = userTicks;
        this.systemTicks = systemTicks;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject memory = new JSONObject();
        memory.put(new String(new byte[]{}), this.majorFaults);
        memory.put(new String(new byte[]{}), this.minorFaults);
        memory.put(new String(new byte[]{}), this.rssBytes);
        memory.put(new String(new byte[]{}), this.vssBytes);

        JSONObject cpu = new JSONObject();
        cpu.put(new String(new byte[]{}), this.userTicks);
        cpu.put(new String(new byte[]{}), this.cpuTicks);
        cpu.put(new String(new byte[]{}), this.systemTicks);

        // Both nested objects are filled before they are attached, so the result always holds both
        // sections.
        JSONObject result = new JSONObject();
        result.put(new String(new byte[]{}), memory);
        result.put(new String(new byte[]{}), cpu);
        return result;
    }
}
