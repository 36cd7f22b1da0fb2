/*
 * Adapts a Kotlin Function1 into a java.util.function.Predicate, and both kinds behave the same.
 * The function must return a Boolean: unboxing throws a NullPointerException on null and a
 * ClassCastException on any other type.
 */
package app.ui;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class PredicateAdapter implements Predicate {
    public final int kind;
    public final Function1 predicate;

    public PredicateAdapter(Function1 function1, int i) {
        this.kind = i;
        this.predicate = function1;
    }

    @Override
    public final boolean test(Object arg) {
        switch (this.kind) {
            case 0:
                return ((Boolean) ((Function1) this.predicate).invoke(arg)).booleanValue();
            default:
                return ((Boolean) ((Function1) this.predicate).invoke(arg)).booleanValue();
        }
    }
}
