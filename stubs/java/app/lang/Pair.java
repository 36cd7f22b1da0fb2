package app.lang;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class Pair<A, B> extends app.core.Tuple<A, B> {
    public Pair(A first, B second) {
        super(first, second);
    }
}
