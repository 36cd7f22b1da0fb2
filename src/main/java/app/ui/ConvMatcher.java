package app.ui;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/** Picks the entries of one conversation; kind 1 tests map entries by key, other kinds the value itself. */
public final class ConvMatcher implements Function1 {
    public final String conv;
    public final int kind;

    public ConvMatcher(final String conv, final int kind) {
        this.conv = conv;
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object item) {
        // For kind 1 the item must be a Map.Entry, or the cast throws ClassCastException.
        final Object key = this.kind == 1 ? ((Map.Entry) item).getKey() : item;
        // String.valueOf turns a null key into "null" and a number into its digits, so key 42
        // matches conv "42".
        return this.conv.equals(String.valueOf(key));
    }
}
