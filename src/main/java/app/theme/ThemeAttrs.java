/*
 * Holds a single constant array of 27 consecutive integer attribute ids; the array itself is
 * mutable and shared, so readers must not write to it.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] attributeIds = {2130903427, 2130903428, 2130903429, 2130903430, 2130903431, 2130903432,
            2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441,
            2130903442, 2130903443, 2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450,
            2130903451, 2130903452, 2130903453};
}
