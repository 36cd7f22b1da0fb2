package app.text;

// Stands in for kotlin.text.MatcherMatchResult under another name: one link of the chain (see D1/f.java).
public class PatternMatch extends D1.f {
    public PatternMatch(java.util.regex.Matcher matcher, CharSequence input) {
        super(matcher, input);
    }
}
