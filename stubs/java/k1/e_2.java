package k1;

// Stands in for kotlin.Triple under its R8 name: fields a, b, c (first, second, third).
public class e_2 implements java.io.Serializable {
    public final Object a;
    public final Object b;
    public final Object c;

    public e_2(Object first, Object second, Object third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof e_2)) return false;
        e_2 t = (e_2) obj;
        return java.util.Objects.equals(a, t.a) && java.util.Objects.equals(b, t.b) && java.util.Objects.equals(c, t.c);
    }

    /**
     * Objects.hash seeds with 1, so this exceeds kotlin.Triple's hashCode by 31 cubed.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(a, b, c);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ", " + c + ")";
    }
}
