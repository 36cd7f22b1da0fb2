package D1;

import java.util.AbstractList;
import java.util.regex.Matcher;

// Stands in for kotlin.text.MatcherMatchResult's groupValues list under its R8 name: get(i) = group i, "" if unset.
public class e_2 extends AbstractList<String> {
    private final Matcher matcher;

    public e_2(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
