package app.lang;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class ValuePair<A, B> extends app.lang.Pair<A, B> {
    public ValuePair(A first, B second) {
        super(first, second);
    }
}
