package x1;

import kotlin.jvm.internal.Intrinsics;

// Stands in for kotlin.jvm.internal.Intrinsics under its R8 name. d and e take (name, value), the reverse of the
// real checkNotNullExpressionValue/checkNotNullParameter; h is throwUninitializedPropertyAccessException.
public class e_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(String name, Object value) {
        if (value == null) {
            // Names the caller's method, as Intrinsics does for its own callers.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int i = 0;
            while (!e_2.class.getName().equals(stackTrace[i].getClassName())) i++;
            while (e_2.class.getName().equals(stackTrace[i].getClassName())) i++;
            StackTraceElement caller = stackTrace[i];
            NullPointerException npe = new NullPointerException("Parameter specified as non-null is null: method "
                    + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + name);
            throw app.intrinsics.Checks.sanitizeStackTrace(npe, e_2.class.getName());
        }
    }

    public static void h(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
