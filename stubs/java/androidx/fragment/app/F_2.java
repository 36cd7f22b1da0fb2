package androidx.fragment.app;

/** R8's name of FragmentManager (a guess: the owner of the disabled back callback it makes); only a parameter type. */
public final class F_2 {
}
