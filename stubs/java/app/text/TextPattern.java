package app.text;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.functions.Function1;

// Stands in for kotlin.text.Regex and kotlin.jvm.internal.Ref.ObjectRef, which R8 merged into one class (D1.g):
// new TextPattern(regex) is a Regex, new TextPattern() an ObjectRef. The names of that class form one chain from
// here down to util.RefHolder, so a value passes as every name above its own. Field b is R8's name for both nativePattern
// and element; pattern is nativePattern, and value, dialog and selected are element under the other spellings
// (the code that writes a holder and the code that reads it name the same one). The match results are
// text.MatchResultHolder, which passes as every MatchResult name.
public class TextPattern implements java.io.Serializable {
    public Object b;
    public Pattern pattern;
    public Object value;
    public Object dialog;
    public Object selected;

    public TextPattern() {
    }

    public TextPattern(String regex) {
        this.pattern = Pattern.compile(regex);
        this.b = this.pattern;
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }

    public boolean b(CharSequence input) {
        return matches(input);
    }

    public String replace(CharSequence input, String replacement) {
        return pattern.matcher(input).replaceAll(replacement);
    }

    public String replace(CharSequence input, Function1 transform) {
        Matcher matcher = pattern.matcher(input);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            sb.append(input, last, matcher.start());
            sb.append((CharSequence) transform.invoke(new text.MatchResultHolder(matcher, input)));
            last = matcher.end();
        }
        sb.append(input, last, input.length());
        return sb.toString();
    }

    public static text.MatchResultHolder find$default(TextPattern regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.find(0) ? new text.MatchResultHolder(matcher, input) : null;
    }

    public static text.MatchResultHolder a(TextPattern regex, CharSequence input) {
        return find$default(regex, input);
    }

    public static text.MatchResultHolder matchEntire(TextPattern regex, CharSequence input) {
        Matcher matcher = regex.pattern.matcher(input);
        return matcher.matches() ? new text.MatchResultHolder(matcher, input) : null;
    }

    public static text.MatchResultHolder matchWhole(TextPattern regex, CharSequence input) {
        return matchEntire(regex, input);
    }

    @Override
    public String toString() {
        // For an ObjectRef only value is printed, while Kotlin prints element, which here may sit
        // in b, dialog or selected instead.
        return pattern != null ? pattern.toString() : String.valueOf(value);
    }
}
