package k1;

// Stands in for kotlin.Result.Failure under its R8 name: field a (exception). Every Failure name is a subclass of
// this one, down to app.result.Failure, so instanceof k1.b_2 finds them all.
public class b_2 implements java.io.Serializable {
    public final Throwable a;
    public final Throwable exception;

    public b_2(Throwable exception) {
        this.a = exception;
        this.exception = exception;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof b_2 && java.util.Objects.equals(a, ((b_2) obj).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public String toString() {
        return "Failure(" + a + ")";
    }
}
