package app.collections;

// Stands in for kotlin.collections.EmptyMap under another name: one link of the chain (see l1/r_2.java).
public class EmptyMaps extends app.collections.ImmutableEmptyMap {
    public static final EmptyMaps INSTANCE = new EmptyMaps();
    public static final EmptyMaps EMPTY = INSTANCE;

    protected EmptyMaps() {
    }
}
