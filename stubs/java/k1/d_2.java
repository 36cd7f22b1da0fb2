package k1;

// Stands in for kotlin.SynchronizedLazyImpl (what lazy {} builds) under its R8 name: a() = getValue().
public class d_2 implements runtime.Lazy, java.io.Serializable {
    private final kotlin.Lazy<Object> lazy;

    public d_2(kotlin.jvm.functions.Function0<?> initializer) {
        this.lazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0<Object>) initializer);
    }

    public Object a() {
        return lazy.getValue();
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }

    @Override
    public String toString() {
        return lazy.toString();
    }
}
