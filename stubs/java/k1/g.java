package k1;

// Stands in for kotlin.Unit under its R8 name; the other Unit names (k1.Unit, app.core.Done ...) are thin subclasses.
// kotlin.Unit is final, so the app's Unit is this class: every instance is equal and prints "kotlin.Unit".
public class g {
    public static final g a = new g();

    protected g() {
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof g;
    }

    /**
     * kotlin.Unit keeps the identity hash; this is always 0.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
