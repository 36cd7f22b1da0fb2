package holder;

/** kotlin.jvm.internal.Ref.ObjectRef under another name, its element written ai. */
public class DialogHolder extends app.dialog.DialogHolder {
    public Object ai;
}
