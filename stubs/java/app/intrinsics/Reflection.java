package app.intrinsics;

// Stands in for kotlin.jvm.internal.Reflection: factory is the ReflectionFactory it keeps.
public class Reflection {
    /**
     * Always the plain ReflectionFactory, whereas Kotlin's Reflection uses kotlin-reflect's
     * factory when that library is present.
     */
    public static final Object factory = new kotlin.jvm.internal.ReflectionFactory();
}
