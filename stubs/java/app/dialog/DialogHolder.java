package app.dialog;

/** kotlin.jvm.internal.Ref.ObjectRef under another name, its element written row or role. */
public class DialogHolder extends app.holder.DialogHolder {
    public Object row, role;
}
