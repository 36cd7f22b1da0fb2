package app.util;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class Pair<A, B> extends app.tuples.ValuePair<A, B> {
    public Pair(A first, B second) {
        super(first, second);
    }
}
