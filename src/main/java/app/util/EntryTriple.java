/*
 * Holds a key and two values given for it, and builds the exception reporting them.
 */
package app.util;

public final class EntryTriple {
    public final Object key;
    public final Object firstValue;
    public final Object secondValue;

    public EntryTriple(Object key, Object firstValue, Object secondValue) {
        this.key = key;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    /**
     * Returns the exception unthrown; its message repeats the key beside each value.
     */
    public final IllegalArgumentException duplicateKeyException() {
        Object obj = this.key;
        return new IllegalArgumentException("Multiple entries with same key: " + obj + "=" + this.firstValue + " and " + obj + "=" + this.secondValue);
    }
}
