/*
 * Pairs a fixed name with a timestamp that can be updated in place.
 */
package belvera.android.library;

public final class NamedTimestamp {
    public final String name;
    public long timestamp;
    public NamedTimestamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }
}
