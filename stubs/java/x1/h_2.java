package x1;

// Stands in for kotlin.jvm.internal.Ref.BooleanRef under its R8 name: field a = element (see app/intrinsics/LinkState.java).
public class h_2 extends app.intrinsics.LinkState {
    public boolean a;

    @Override
    public String toString() {
        return String.valueOf(a);
    }
}
