package belvera.android.library;

// How AppPreferences.readValue reads a value of each ValueType ordinal:
// 1 text, 2 int, 3 long, 4 float, 5 boolean, 0 not read.
public final class TypeMap {
    public static final int[] typeIndexes = {1, 0, 2, 3, 4, 5};

    private TypeMap() {
    }
}
