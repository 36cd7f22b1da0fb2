package app.collections;

// Stands in for kotlin.collections.EmptySet: EMPTY = INSTANCE (see l1/s_2.java).
public class EmptySets {
    public static final java.util.Set EMPTY = l1.s_2.a;
}
