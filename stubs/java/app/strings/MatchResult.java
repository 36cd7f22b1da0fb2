package app.strings;

// Stands in for kotlin.text.MatcherMatchResult under another name: one link of the chain (see D1/f.java).
public class MatchResult extends app.text.PatternMatch {
    public MatchResult(java.util.regex.Matcher matcher, CharSequence input) {
        super(matcher, input);
    }
}
