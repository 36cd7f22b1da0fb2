package app.util;

// Stands in for kotlin.collections.EmptyList: EMPTY = INSTANCE (see l1/q_2.java).
public class EmptyLists {
    public static final l1.q_2 EMPTY = l1.q_2.a;
}
