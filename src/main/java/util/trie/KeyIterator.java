package util.trie;

/**
 * An iterator over a buffer that holds keys and values interleaved; each step
 * returns the key of the next pair.
 */
public final class KeyIterator extends PersistentIterator {
    /**
     * Returns next element from the buffer and advances the index.
     */
    @Override
    public final Object next() {
        Object[] buffer = this.buffer;
        int i = this.index;
        // Skips over the value slot. For example, index 2 returns slot 2 and moves to 4.
        this.index = i + 2;
        return buffer[i];
    }
}
