package core;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class Pair<A, B> extends k1.a_2<A, B> {
    public Pair(A first, B second) {
        super(first, second);
    }
}
