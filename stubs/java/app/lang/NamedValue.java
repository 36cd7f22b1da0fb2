package app.lang;

// Stands in for kotlin.Pair: one link of the Pair chain (see app/core/Pair.java).
public class NamedValue<A, B> extends app.lang.ValuePair<A, B> {
    public NamedValue(A first, B second) {
        super(first, second);
    }
}
