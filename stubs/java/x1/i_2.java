package x1;

// Stands in for kotlin.jvm.internal.Ref.IntRef under its R8 name: field a = element.
public class i_2 implements java.io.Serializable {
    public int a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
