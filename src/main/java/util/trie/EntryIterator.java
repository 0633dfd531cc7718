package util.trie;

/**
 * An iterator over a buffer that holds keys and values interleaved; each step
 * returns a {@link MutableMapEntry} bound to the owning {@link MutableEntryIterator}.
 */
public final class EntryIterator extends PersistentIterator {
    public final MutableEntryIterator owner;

    /**
     * Instantiates an `EntryIterator`.
     *
     * @param entryIterator The MutableEntryIterator that the returned entries belong to.
     */
    public EntryIterator(MutableEntryIterator entryIterator) {
        // Every entry returned by next receives this owner reference, so entries stay tied to the
        // iterator that produced them.
        this.owner = entryIterator;
    }

    /**
     * Returns next pair of elements from the buffer and advances the index. The returned value is of type MutableMapEntry.
     */
    @Override
    public final Object next() {
        Object[] buffer = this.buffer;
        int i = this.index;
        this.index = i + 2;

        // A new entry object is allocated on each step, carrying the key at i and the value at i +
        // 1.
        return new MutableMapEntry(this.owner, buffer[i], buffer[i + 1]);
    }
}
