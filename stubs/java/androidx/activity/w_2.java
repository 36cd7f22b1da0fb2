package androidx.activity;

/** R8's name of OnBackPressedDispatcherOwner. */
public interface w_2 extends OnBackPressedDispatcherOwner {
}
