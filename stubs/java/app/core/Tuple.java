package app.core;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class Tuple<A, B> extends k1.a_2<A, B> {
    public Tuple(A first, B second) {
        super(first, second);
    }
}
