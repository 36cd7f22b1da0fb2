package androidx.activity;

/** R8's type of OnBackPressedCallback's enabled-changed callback (a guess); only a field type. */
public interface u_2 {
}
