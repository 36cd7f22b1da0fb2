package text;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class ObjectHolder extends util.Ref {
    public ObjectHolder() {
    }

    public ObjectHolder(String regex) {
        super(regex);
    }
}
