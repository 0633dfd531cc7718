package util.trie;

import java.util.Iterator;

import kotlin.collections.AbstractMutableSet;

/**
 * Represents a mutable set of keys in a persistent map-builder. The view is
 * backed by the persistent map-builder, so changes to the map-builder are reflected in the
 * view.
 *
 * @see AbstractMutableSet
 */
public final class MutableKeySet extends AbstractMutableSet {
    /**
     * The persistent map provides the underlying data.
     */
    public final PersistentHashMapBuilder map;

    /**
     * Instantiates a new `MutableKeySet`.
     *
     * @param builder the map that provides the underlying data.
     */
    public MutableKeySet(PersistentHashMapBuilder builder) {
        this.map = builder;
    }

    /**
     * The number of elements in this set.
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
        // A key cannot be added without a value, so this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Clears all elements from the map-builder that correspond to this set.
     */
    @Override
    public final void clear() {
        // Removes the values too, since the whole builder is cleared.
        this.map.clear();
    }

    /**
     * Checks if this set contains the specified element.
     *
     * @param element The key to check for containment.
     * @return true if the set contains the element, false otherwise.
     */
    @Override
    public final boolean contains(Object element) {
        return this.map.containsKey(element);
    }

    /**
     * Returns a `MutableIterator` that iterates over the elements of the set.
     */
    @Override
    public final Iterator iterator() {
        // 32 / 4 gives eight slots, each a KeyIterator, so this iterator yields only the key of
        // each pair.
        PersistentIterator[] stack = new PersistentIterator[32 / 4];
        for (int i = 0; i < stack.length; i++) {
            stack[i] = new KeyIterator();
        }

        return new MutableIterator(this.map, stack);
    }

    /**
     * Removes an element from this set.
     *
     * @param element The key to remove.
     * @return true if an element was removed, false otherwise.
     */
    @Override
    public final boolean remove(Object element) {
        PersistentHashMapBuilder map = this.map;
        // Checking first lets the return reflect presence, so a key mapped to null still reports
        // true when removed.
        if (map.containsKey(element)) {
            map.remove(element);
            return true;
        }
        return false;
    }
}
