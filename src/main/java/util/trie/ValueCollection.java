package util.trie;

import java.util.Iterator;

import kotlin.collections.AbstractCollection;

/**
 * A view of the values in a persistent map.
 *
 * @see PersistentHashMap
 * @see AbstractCollection
 */
public final class ValueCollection extends AbstractCollection {
    public final PersistentHashMap owner;

    /**
     * Instantiates a new `ValueCollection`.
     */
    public ValueCollection(PersistentHashMap map) {
        this.owner = map;
    }

    /**
     * The number of elements in this collection.
     */
    @Override
    public final int getSize() {
        return owner.getSize();
    }

    /**
     * Checks if this collection contains the specified element.
     *
     * @param value the element to check for
     * @return true if the collection contains the element, false otherwise
     */
    @Override
    public final boolean contains(Object value) {
        // Delegates to containsValue on the owning map, so matching follows that method's
        // equality.
        return owner.containsValue(value);
    }

    /**
     * Returns a `NodeIterator` that iterates over the
     * values of the map.
     */
    @Override
    public final Iterator iterator() {
        // The root is read when iteration starts. The owner is final, so the values come from this
        // map only.
        Node root = owner.node;
        // Eight ValueIterators, so each step returns the value half of a stored pair.
        PersistentIterator[] stack = new PersistentIterator[32 / 4];
        for (int index = 0; index < stack.length; index++) {
            stack[index] = new ValueIterator();
        }
        return new NodeIterator(root, stack);
    }
}
