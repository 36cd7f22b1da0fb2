package app.util;

// Stands in for kotlin.SynchronizedLazyImpl under another name (see k1/d_2.java).
public class Lazy extends k1.d_2 {
    public Lazy(kotlin.jvm.functions.Function0 initializer) {
        super(initializer);
    }
}
