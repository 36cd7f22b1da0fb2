package l1;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

// Stands in for kotlin.collections.EmptyList under its R8 name (the real one is internal): a = INSTANCE, an empty
// immutable list. The EmptyLists names hand out this same list.
public final class q_2 extends AbstractList implements RandomAccess, java.io.Serializable {
    /**
     * Lacks readResolve, so deserializing makes a new list; kotlin's EmptyList returns its
     * INSTANCE.
     */
    public static final q_2 a = new q_2();

    private q_2() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof List && ((List) other).isEmpty();
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
