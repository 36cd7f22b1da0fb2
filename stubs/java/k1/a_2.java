package k1;

// Stands in for kotlin.Pair under its R8 name (fields a, b). The Pair names form one chain from app.core.Pair down
// through this class to core.Pair, so a k1.a_2 passes as any name above it.
public class a_2<A, B> extends Pair<A, B> {
    public a_2(A first, B second) {
        super(first, second);
    }
}
