package util.trie;

import java.util.Iterator;
import java.util.Map;

/**
 * Represents a mutable view of the entries in a persistent map builder. The view is
 * backed by the builder, so changes to the builder are reflected in the
 * view.
 *
 * @see AbstractPersistentView
 */
public final class MutableEntrySet extends AbstractPersistentView {
    /**
     * The persistent map builder provides the underlying data.
     */
    public final PersistentHashMapBuilder map;

    /**
     * Instantiates a new `MutableEntrySet`.
     *
     * @param builder the map that provides the underlying data.
     */
    public MutableEntrySet(PersistentHashMapBuilder builder) {
        this.map = builder;
    }

    /**
     * Return the number of elements in this set.
     */
    @Override
    public final int getSize() {
        return this.map.getSize();
    }

    /**
     * Unsupported operation that throws
     * {@link UnsupportedOperationException}.
     */
    @Override
    public final boolean add(Object element) {
        // The cast runs before the throw, so a non-entry argument raises ClassCastException
        // instead of UnsupportedOperationException.
        Map.Entry entry = (Map.Entry) element;
        throw new UnsupportedOperationException();
    }

    /**
     * Removes all elements from this set.
     */
    @Override
    public final void clear() {
        // Empties the builder itself, so every other view of the same builder becomes empty too.
        this.map.clear();
    }

    /**
     * Returns a `MutableEntryIterator` that iterates over the
     * entries of the map.
     */
    @Override
    public final Iterator iterator() {
        // The iterator works on the builder, so removals through it change the map.
        return new MutableEntryIterator(this.map);
    }
}
