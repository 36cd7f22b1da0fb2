package androidx.fragment.app;

/** kotlin.NoWhenBranchMatchedException, which R8 moved into this package (also written p_2). */
public class NoWhenBranchMatchedException extends p_2 {
}
