package D1;

import java.util.List;
import java.util.regex.Matcher;
import kotlin.ranges.IntRange;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;

// Stands in for kotlin.text.MatcherMatchResult (internal in kotlin-stdlib) under its R8 names: field a = matcher,
// a() = groupValues. It is a kotlin.text.MatchResult; range, groups and next come from kotlin's own match at the
// same place. The other MatchResult names are thin subclasses.
public class f implements MatchResult {
    public final Matcher a;
    public final CharSequence input;
    private MatchResult kotlinMatch;

    public f(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.input = input;
    }

    public List a() {
        return new app.strings.GroupValues(a);
    }

    public List groups() {
        return a();
    }

    public List groupValues() {
        return a();
    }

    private MatchResult kotlinMatch() {
        if (kotlinMatch == null) {
            // Built from the pattern text alone, so flags in the Matcher's Pattern are dropped;
            // kotlin's MatcherMatchResult reads range and groups from the matcher itself.
            kotlinMatch = new kotlin.text.Regex(a.pattern().pattern()).find(input, a.start());
        }
        return kotlinMatch;
    }

    @Override
    public String getValue() {
        return a.group();
    }

    @Override
    public List<String> getGroupValues() {
        return a();
    }

    @Override
    public IntRange getRange() {
        return kotlinMatch().getRange();
    }

    @Override
    public MatchGroupCollection getGroups() {
        return kotlinMatch().getGroups();
    }

    @Override
    public Destructured getDestructured() {
        return kotlinMatch().getDestructured();
    }

    @Override
    public MatchResult next() {
        return kotlinMatch().next();
    }
}
