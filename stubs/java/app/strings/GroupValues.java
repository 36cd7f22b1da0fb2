package app.strings;

// Stands in for the groupValues list of kotlin.text.MatcherMatchResult: one link of the chain (see D1/e_2.java).
public class GroupValues extends text.MatchGroups {
    public GroupValues(java.util.regex.Matcher matcher) {
        super(matcher);
    }
}
