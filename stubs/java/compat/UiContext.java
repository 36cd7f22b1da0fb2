package compat;

/** AppCompatActivity under another name. */
public class UiContext extends app.base.UiContext {
}
