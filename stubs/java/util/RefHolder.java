package util;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class RefHolder extends holders.DialogHolder {
    public RefHolder() {
    }

    public RefHolder(String regex) {
        super(regex);
    }
}
