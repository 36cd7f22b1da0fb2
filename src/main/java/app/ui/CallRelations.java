package app.ui;

import java.util.List;

/** The relation codes a call contact can have (the form's buttons); each has its label under call.rel_<code>. */
public final class CallRelations {
    /**
     * This is the list object PhoneNormalizer.RELATIONS held when this class was loaded, not a
     * copy.
     */
    public static final List LIST = PhoneNormalizer.RELATIONS;

    private CallRelations() {
    }
}
