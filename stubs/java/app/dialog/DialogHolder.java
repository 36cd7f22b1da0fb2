package app.dialog;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class DialogHolder extends text.ObjectHolder {
    public DialogHolder() {
    }

    public DialogHolder(String regex) {
        super(regex);
    }
}
