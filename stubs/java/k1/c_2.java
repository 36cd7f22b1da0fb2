package k1;

// Stands in for kotlin.Result (the boxed value class) under its R8 name: field a (value), static a(Object) =
// exceptionOrNull. The Result names form one chain from here down to app.result.Result, the box that is built.
public class c_2 implements java.io.Serializable {
    public final Object a;
    public final Object value;

    public c_2(Object value) {
        this.a = value;
        this.value = value;
    }

    public static Throwable a(Object value) {
        return value instanceof b_2 ? ((b_2) value).a : null;
    }

    public static Throwable exceptionOrNull(Object value) {
        return a(value);
    }

    public static Throwable exceptionOf(Object value) {
        return a(value);
    }

    @Override
    public String toString() {
        return value instanceof b_2 ? value.toString() : "Success(" + value + ")";
    }
}
