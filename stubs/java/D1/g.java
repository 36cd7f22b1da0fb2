package D1;

// Stands in for kotlin.text.Regex / kotlin.jvm.internal.Ref.ObjectRef (merged by R8): one link of the chain (see app/text/TextPattern.java).
public class g extends app.text.DialogHolder {
    public g() {
    }

    public g(String regex) {
        super(regex);
    }
}
