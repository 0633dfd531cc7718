package util.trie;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.AbstractMap;

import util.internal.Mutator;

/**
 * Represents a Map backed by a trie of {@link Node}s.
 */
public class PersistentHashMap extends AbstractMap {
    /**
     * Shared empty map. Its size of 0 must agree with the empty root node.
     */
    public static final PersistentHashMap EMPTY = new PersistentHashMap(Node.EMPTY_NODE, 0);

    /**
     * The root node containing the trie elements.
     */
    public final Node node;

    /**
     * Size of this map
     */
    public final int size;

    /**
     * Instantiates a new Persistent Hash Map.
     *
     * @param node the node of this map
     * @param size the size of this map
     */
    public PersistentHashMap(Node node, int size) {
        this.node = node;
        // The size is stored, not counted. remove derives the new size from the trie's reported
        // delta.
        this.size = size;
    }

    /**
     * A view of the entries in this map. A new {@link EntrySet} is created each time this method is called.
     */
    @Override
    public final Set getEntries() {
        // Both fields are final, so a view made at any time reflects the same contents.
        return new EntrySet(this);
    }

    /**
     * A view of the keys in this map. A new {@link KeySet} is created each time this method is called.
     */
    @Override
    public final Set getKeys() {
        return new KeySet(this);
    }

    /**
     * Returns true if this map contains the specified key.
     *
     * @param key is an object that represents a key.
     * @return true if this map contains the specified key, otherwise false.
     */
    @Override
    public boolean containsKey(Object key) {
        // A null key hashes to 0, so null is a usable key and shares a hash with keys whose
        // hashCode is 0.
        int keyHash = key != null ? key.hashCode() : 0;
        return node.containsKey(keyHash, 0, key);
    }

    /**
     * The number of elements in this map.
     */
    @Override
    public final int getSize() {
        return size;
    }

    /**
     * A view of the values in this map. A new {@link ValueCollection} is created each time this method is called.
     */
    @Override
    public final Collection getValues() {
        return new ValueCollection(this);
    }

    /**
     * Returns the value corresponding to the given key.
     *
     * @param key is an object that represents a key.
     * @return the value corresponding to the given key.
     */
    @Override
    public Object get(Object key) {
        int node = key != null ? key.hashCode() : 0;
        return this.node.get(node, 0, key);
    }

    /**
     * Returns a new map updated at the given key, or this map if the trie reports no change.
     *
     * @param key the key to update.
     * @return A new map, or this map if nothing changed.
     */
    public final PersistentHashMap remove(Object key, Mutator ownership) {
        int code = key != null ? key.hashCode() : 0;
        // Argument order here is key before hash, unlike get and containsKey.
        RemoveResult result = node.remove(key, code, 0, ownership);
        // A null result means no change. Returning this keeps identity, so callers can detect that
        // with ==.
        if (result == null) {
            return this;
        }
        Node node = result.node;
        int diff = result.sizeDelta;
        // This map is left untouched. For example, size 5 with a delta of -1 gives a new map of
        // size 4.
        return new PersistentHashMap(node, size + diff);
    }
}
