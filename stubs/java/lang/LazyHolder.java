package lang;

// Stands in for kotlin.SynchronizedLazyImpl under another name (see k1/d_2.java).
public class LazyHolder extends app.lang.LazyHolder {
    public LazyHolder(kotlin.jvm.functions.Function0 initializer) {
        super(initializer);
    }
}
