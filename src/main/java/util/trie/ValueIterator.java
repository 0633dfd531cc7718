package util.trie;

/**
 * An iterator over a buffer that holds keys and values interleaved; each step
 * returns the value of the next pair.
 */
public final class ValueIterator extends PersistentIterator {
    /**
     * Returns next element from the buffer and advances the index.
     */
    @Override
    public final Object next() {
        Object[] buffer = this.buffer;
        int i = this.index;
        this.index = i + 2;
        // The value sits right after its key. For example, index 2 returns slot 3 and moves to 4.
        return buffer[i + 1];
    }
}
