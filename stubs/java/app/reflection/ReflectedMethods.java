package app.reflection;

import java.lang.reflect.Method;

// Stands in for kotlin.internal.PlatformImplementations.ReflectThrowable: addSuppressed is Throwable.addSuppressed,
// looked up once.
public class ReflectedMethods {
    public static final Method addSuppressed;

    static {
        Method method = null;
        try {
            method = Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException ignored) {
        }
        addSuppressed = method;
    }
}
