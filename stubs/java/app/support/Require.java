package app.support;

// Stands in for androidx.core.util.Preconditions: notNull(message, value) = checkNotNull(value, message).
public class Require {
    public static Object notNull(Object message, Object value) {
        if (value == null) throw new NullPointerException(String.valueOf(message));
        return value;
    }
}
