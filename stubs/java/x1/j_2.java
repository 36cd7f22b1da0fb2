package x1;

// Stands in for kotlin.jvm.internal.Ref.LongRef under its R8 name: field a = element.
public class j_2 implements java.io.Serializable {
    public long a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
