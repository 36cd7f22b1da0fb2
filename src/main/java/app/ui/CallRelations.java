package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The relation codes a call contact can have; each has its label under call.rel_<code>. */
public final class CallRelations {
    public static final List<String> LIST = Collections.unmodifiableList(Arrays.asList("family", "friend", "colleague", "client", "service", "other"));

    private CallRelations() {
    }
}
