package app.common;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class DialogHolder extends app.dialog.DialogHolder {
    public DialogHolder() {
    }

    public DialogHolder(String regex) {
        super(regex);
    }
}
