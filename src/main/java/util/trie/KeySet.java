package util.trie;

import java.util.Iterator;

import kotlin.collections.AbstractSet;

/**
 * A view of the keys in a persistent map.
 *
 * @see PersistentHashMap
 * @see AbstractSet
 */
public final class KeySet extends AbstractSet {
    public final PersistentHashMap owner;

    /**
     * Instantiates a new `KeySet`.
     */
    public KeySet(PersistentHashMap map) {
        this.owner = map;
    }

    /**
     * The number of elements in this set.
     */
    @Override
    public final int getSize() {
        return owner.getSize();
    }

    /**
     * Checks if this set contains the specified element.
     *
     * @param element the element to check for
     * @return true if the set contains the element, false otherwise
     */
    @Override
    public final boolean contains(Object element) {
        // containsKey hashes null to 0, so a null element can be found.
        return owner.containsKey(element);
    }

    /**
     * Returns a `NodeIterator` instance that iterates
     * over the keys of the map.
     */
    @Override
    public final Iterator iterator() {
        // The root is read when iteration starts. The map's node is final, so the iterator sees
        // exactly this map.
        Node root = owner.node;
        // 32 / 4 gives eight slots, each filled with a KeyIterator so that only keys are returned.
        PersistentIterator[] stack = new PersistentIterator[32 / 4];
        for (int i = 0; i < stack.length; i++) {
            stack[i] = new KeyIterator();
        }
        return new NodeIterator(root, stack);
    }
}
