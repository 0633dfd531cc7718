package util.trie;

/**
 * An iterator over a buffer that holds keys and values interleaved; each step
 * returns one key-value pair as a {@link MapEntry}.
 */
public final class PairIterator extends PersistentIterator {
    /**
     * Returns next pair of elements from the buffer and advances the index.
     */
    @Override
    public final Object next() {
        Object[] buffer = this.buffer;
        int i = this.index;
        // Keys sit at even indexes and values at the following odd index. For example, index 4
        // reads slots 4 and 5 and moves to 6.
        this.index = i + 2;
        return new MapEntry(buffer[i], buffer[i + 1]);
    }
}
