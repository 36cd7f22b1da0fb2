package x1;

// Stands in for kotlin.jvm.internal.ClassReference under its R8 name: a() = getJClass(). B1.a_2 (KClass) is its type.
public class a_2 implements B1.a_2 {
    private final Class<?> jClass;

    public a_2(Class<?> jClass) {
        this.jClass = jClass;
    }

    public Class<?> a() {
        return jClass;
    }
}
