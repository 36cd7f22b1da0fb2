package D1;

import java.util.regex.Matcher;

// Stands in for kotlin.text.MatcherMatchResult (internal in kotlin-stdlib) under its R8 names: field a = matcher,
// a() = groupValues. The other MatchResult names are thin subclasses.
public class f {
    public final Matcher a;
    public final CharSequence input;

    public f(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.input = input;
    }

    public java.util.List a() {
        return new app.strings.GroupValues(a);
    }

    public String getValue() {
        return a.group();
    }

    public java.util.List groups() {
        return a();
    }

    public java.util.List groupValues() {
        return a();
    }
}
