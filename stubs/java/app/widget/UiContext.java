package app.widget;

/** AppCompatActivity under another name. */
public class UiContext extends app.base.UiContext {
}
