package runtime;

// Stands in for kotlin.Lazy under another name; k1.d_2 (what lazy {} builds) implements it.
public interface Lazy extends kotlin.Lazy<Object> {
}
