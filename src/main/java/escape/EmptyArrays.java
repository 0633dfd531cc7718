/*
 * Zero-length char[][] built once by reflection; ArrayEscaper uses it when given no replacements.
 */
package escape;

import java.lang.reflect.Array;

public final class EmptyArrays {
    public static final char[][] emptyArrays;

    static {
        Object array = Array.newInstance(Character.TYPE, new int[]{0, 0});
        emptyArrays = (char[][])array;
    }
}
