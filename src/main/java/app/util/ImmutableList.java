/*
 * Supplies read-only, random-access list behaviour that subclasses build from size() and get(int);
 * equality, hashing, search and copying all go through those two calls. Factories that make a new
 * list end in createFromArray, which gives the shared RegularImmutableList.EMPTY for zero length.
 * The index-based mutators here throw UnsupportedOperationException. Serialization runs only
 * through the SerializedForm from writeReplace, since readObject refuses direct reads.
 */
package app.util;

import text.TextFormatter;

import com.google.android.gms.internal.ads.XB;
import com.google.android.gms.internal.ads.fx;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    private static final long serialVersionUID = -889275714L;
    /**
     * Shared iterator at position 0 over EMPTY, handed out for every empty list so none is
     * allocated.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    /**
     * Zero count gives the shared EMPTY; callers in this class pass arrays they built themselves.
     */
    public static RegularImmutableList createFromArray(int count, Object[] elements) {
        if (count == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList(count, elements);
    }

    /**
     * Refuses direct deserialization; the stream holds the SerializedForm from writeReplace
     * instead.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Use SerializedForm");
    }

    /**
     * An immutable input is reused as its list view unless that is a partial view, which is copied
     * so the result stands alone; any other collection is snapshotted through toArray.
     */
    public static ImmutableList copyOf(Collection collection) {
        if (collection instanceof ImmutableCollection) {
            ImmutableList asImmutableList = ((ImmutableCollection) collection).asImmutableList();
            if (asImmutableList.isPartialView()) {
                Object[] array = asImmutableList.toArray(ImmutableCollection.EMPTY_ARRAY);
                return createFromArray(array.length, array);
            }
            return asImmutableList;
        }
        Object[] array = collection.toArray();
        fx.n(array.length, array);
        return createFromArray(array.length, array);
    }

    public static RegularImmutableList copyOfArray(Object[] elements) {
        if (elements.length == 0) {
            return RegularImmutableList.EMPTY;
        }
        // Cloning keeps later writes to the caller's array out of the list; empty input already
        // returned EMPTY above.
        Object[] copy = elements.clone();
        fx.n(copy.length, copy);
        return createFromArray(copy.length, copy);
    }

    public static RegularImmutableList of(Object obj) {
        Object[] elements = {obj};
        fx.n(1, elements);
        return createFromArray(1, elements);
    }

    @Override // app.util.ImmutableCollection
    public final ImmutableList asImmutableList() {
        return this;
    }

    /**
     * Positional add, addAll, remove and set all throw, so no list changes through them.
     */
    @Override // java.util.List
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.List
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the next free slot; e.g. i = 2 with 3 elements fills slots 2 to 4 and returns 5, so
     * array needs at least i + size() slots.
     */
    @Override // app.util.ImmutableCollection
    public int copyIntoArray(int i, Object[] array) {
        int size = size();
        for (int index = 0; index < size; index++) {
            array[i + index] = get(index);
        }
        return i + size;
    }

    /**
     * Null is never found, since indexOf returns -1 for null without scanning.
     */
    @Override // app.util.ImmutableCollection, java.util.Collection, java.util.List
    public boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    /**
     * Any List of equal size matches when elements agree pairwise under TextFormatter.equal;
     * random-access lists are compared by index, others by walking both iterators.
     */
    @Override // java.util.Collection, java.util.List
    public final boolean equals(Object obj) {
        boolean same;
        if (obj != this) {
            if (obj instanceof List) {
                List list = (List) obj;
                int size = size();
                if (size == list.size()) {
                    if (list instanceof RandomAccess) {
                        for (int index = 0; index < size; index++) {
                            if (!TextFormatter.equal(get(index), list.get(index))) {
                                return false;
                            }
                        }
                        return true;
                    } else {
                        Iterator it = iterator();
                        Iterator otherIt = list.iterator();
                        // The first mismatch ends the loop and falls to return false; once this
                        // side is exhausted, the result is whether the other is too.
                        do {
                            if (it.hasNext()) {
                                if (!otherIt.hasNext()) {
                                    break;
                                }
                                same = TextFormatter.equal(it.next(), otherIt.next());
                            } else {
                                return !otherIt.hasNext();
                            }
                        } while (same);
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the java.util.List formula h = 31 * h + element hash starting from 1, wrapping on int
     * overflow; e.g. one element hashing to 5 gives 31 + 5 = 36.
     */
    @Override // java.util.Collection, java.util.List
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int index = 0; index < size; index++) {
            // the double complement does not change the value
            i = ~(~((i * 31) + get(index).hashCode()));
        }
        return i;
    }

    /**
     * First match from index 0 wins, tested as obj.equals(element).
     */
    @Override // java.util.List
    public int indexOf(Object obj) {
        if (obj != null) {
            int size = size();
            for (int i = 0; i < size; i++) {
                if (obj.equals(get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * iterator, listIterator and iteratorView all start at position 0.
     */
    @Override // java.util.List, java.lang.Iterable
    public Iterator iterator() {
        return listIterator(0);
    }

    /**
     * Scans backward, so the last match wins.
     */
    @Override // java.util.List
    public int lastIndexOf(Object obj) {
        if (obj != null) {
            for (int size = size() - 1; size >= 0; size--) {
                if (obj.equals(get(size))) {
                    return size;
                }
            }
        }
        return -1;
    }

    @Override // java.util.List
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override // app.util.ImmutableCollection
    public final XB iteratorView() {
        return listIterator(0);
    }

    @Override // java.util.List
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.List
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    /**
     * fx.p gets the index and size() before the empty shortcut, so it runs for empty lists too.
     */
    @Override // java.util.List
    public final ImmutableListIterator listIterator(int i) {
        fx.p(i, size());
        if (isEmpty()) {
            return EMPTY_ITERATOR;
        }
        return new ImmutableListIterator(this, i);
    }

    /**
     * Zero or one element is its own reverse, so no wrapper is built.
     */
    public ImmutableList reverse() {
        return size() <= 1 ? this : new ReverseImmutableList(this);
    }

    @Override // app.util.ImmutableCollection
    public Object writeReplace() {
        return new SerializedForm(toArray(ImmutableCollection.EMPTY_ARRAY));
    }

    /**
     * A range as long as the list returns this and an empty one returns EMPTY; e.g. size 5 with
     * (1, 4) gives a 3-element ImmutableSubList starting at index 1.
     */
    @Override // java.util.List
    public ImmutableList subList(int fromIndex, int toIndex) {
        fx.q(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        return length == size() ? this : length == 0 ? RegularImmutableList.EMPTY : new ImmutableSubList(this, fromIndex, length);
    }
}
