package k1;

// Stands in for kotlin.Pair under its R8 name (fields a, b): one link of the Pair chain (see app/core/Pair.java).
public class a_2<A, B> extends k1.Pair<A, B> {
    public a_2(A first, B second) {
        super(first, second);
    }
}
