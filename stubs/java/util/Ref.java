package util;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class Ref extends holder.DialogHolder {
    public Ref() {
    }

    public Ref(String regex) {
        super(regex);
    }
}
