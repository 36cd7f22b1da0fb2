package app.collections;

// Stands in for kotlin.collections.EmptyMap under another name: one link of the chain (see l1/r_2.java).
public class EmptyMap extends l1.r_2 {
    public static final EmptyMap INSTANCE = new EmptyMap();
    public static final EmptyMap EMPTY = INSTANCE;

    protected EmptyMap() {
    }
}
