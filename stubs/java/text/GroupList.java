package text;

// Stands in for the groupValues list of kotlin.text.MatcherMatchResult: one link of the chain (see D1/e_2.java).
public class GroupList extends app.text.GroupList {
    public GroupList(java.util.regex.Matcher matcher) {
        super(matcher);
    }
}
