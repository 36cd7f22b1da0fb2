package androidx.fragment.app;

/** kotlin.NoWhenBranchMatchedException, which R8 moved into this package. */
public class p_2 extends kotlin.NoWhenBranchMatchedException {
}
