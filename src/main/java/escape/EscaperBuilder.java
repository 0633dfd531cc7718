package escape;

import java.util.HashMap;

/**
 * Starts with an empty replacement map and safeChar U+FFFF, the largest char value.
 */
public final class EscaperBuilder {
    public final HashMap replacementMap;
    public final char safeChar;

    public EscaperBuilder() {
        this.replacementMap = new HashMap();
        this.safeChar = '\uFFFF';
    }
}
