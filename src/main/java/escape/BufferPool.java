/*
 * Shared ArrayCache from which ArrayEscaper.escape takes its working char buffer.
 */
package escape;

import util.ArrayCache;

public abstract class BufferPool {
    public static final ArrayCache buffers = new ArrayCache(11);
}
