package app.holder;

/**
 * kotlin.jvm.internal.Ref.ObjectRef under another name, its element written value, renew or dialog (one field per
 * file). app.dialog.DialogHolder and holder.DialogHolder extend it.
 */
public class DialogHolder {
    public Object value, renew, dialog;
}
