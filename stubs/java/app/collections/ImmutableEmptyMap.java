package app.collections;

// Stands in for kotlin.collections.EmptyMap under another name: one link of the chain (see l1/r_2.java).
public class ImmutableEmptyMap extends app.collections.EmptyMap {
    public static final ImmutableEmptyMap INSTANCE = new ImmutableEmptyMap();
    public static final ImmutableEmptyMap EMPTY = INSTANCE;

    protected ImmutableEmptyMap() {
    }
}
