package text;

// Stands in for kotlin.text.MatcherMatchResult under another name: one link of the chain (see D1/f.java).
public class MatchResultHolder extends app.strings.MatchResult {
    public MatchResultHolder(java.util.regex.Matcher matcher, CharSequence input) {
        super(matcher, input);
    }
}
