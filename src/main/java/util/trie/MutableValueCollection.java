package util.trie;

import java.util.Iterator;

import kotlin.collections.AbstractMutableCollection;

/**
 * Represents a mutable collection of values in a persistent map-builder. The view is backed by the persistent map-builder, so changes to the map-builder are reflected in the view.
 *
 * @see MutableIterator
 * @see AbstractMutableCollection
 */
public final class MutableValueCollection extends AbstractMutableCollection {
    /**
     * The persistent map-builder provides the underlying data.
     */
    public final PersistentHashMapBuilder map;

    /**
     * Instantiates a new `MutableValueCollection`.
     *
     * @param map The persistent map-builder provides the underlying data.
     */
    public MutableValueCollection(PersistentHashMapBuilder map) {
        this.map = map;
    }

    /**
     * The number of elements in this collection.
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
        // A value cannot be added without a key, so this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Clears the map-builder.
     */
    @Override
    public final void clear() {
        // Removes the keys too, since the whole builder is cleared.
        this.map.clear();
    }

    /**
     * Checks if this collection contains the specified element.
     *
     * @param value the element to check for
     * @return true if the collection contains the element, false otherwise
     */
    @Override
    public final boolean contains(Object value) {
        return this.map.containsValue(value);
    }

    /**
     * Returns a `MutableIterator` that iterates over the values of
     * the map-builder.
     */
    @Override
    public final Iterator iterator() {
        // The same eight-slot stack as the key view, but with ValueIterators, so each step yields
        // the value half of a pair.
        PersistentIterator[] stack = new PersistentIterator[32 / 4];
        for (int index = 0; index < stack.length; index++) {
            stack[index] = new ValueIterator();
        }
        return new MutableIterator(this.map, stack);
    }
}
