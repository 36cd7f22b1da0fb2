package m1;

import java.util.ArrayList;
import java.util.List;

// Stands in for kotlin.collections.builders.ListBuilder (what buildList {} fills) under its R8 names: f() =
// checkIsMutable, field c = isReadOnly, b = length, static d = the empty built list.
public class c_2 extends ArrayList<Object> {
    public static final List d = kotlin.collections.CollectionsKt.emptyList();
    public int b;
    public boolean c;

    public c_2(int initialCapacity) {
        super(initialCapacity);
    }

    public void f() {
        if (c) throw new UnsupportedOperationException();
    }

    /**
     * Only add checks c and updates b; ListBuilder checks every mutator.
     */
    @Override
    public boolean add(Object element) {
        f();
        boolean added = super.add(element);
        b = size();
        return added;
    }
}
