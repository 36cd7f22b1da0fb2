/*
 * Builds the JSON body for one entry of a per-account list, given that entry's position. The
 * mapper is called with an Integer index, reads the element at that index from items and pairs it
 * with the account id. Kind 0 sends the element as a double under "t_off", and any other kind
 * sends it unchanged under "target".
 */
package app.ui;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import app.intrinsics.Checks;

public final class AccountJsonMapper implements Function1 {
    public final int kind;
    public final long account;
    public final ArrayList items;

    public AccountJsonMapper(long account, ArrayList items, int kind) {
        this.kind = kind;
        this.account = account;
        this.items = items;
    }

    @Override
    public final Object invoke(Object object0) {
        try {
            int kind = this.kind;
            // The argument must be a non-null Integer within the bounds of items. For kind 0 the
            // element must also be a Number: items [1.5, 3] with index 1 gives
            // {"account":…,"t_off":3.0}.
            int index = (Integer) object0;
            switch (kind) {
                case 0: {
                    JSONObject jsonObject = new JSONObject().put("account", this.account)
                            .put("t_off", ((Number) this.items.get(index)).doubleValue());
                    Checks.valueNotNull("put(...)", jsonObject);
                    return jsonObject;
                }
                default: {
                    JSONObject jsonObject = new JSONObject().put("account", this.account)
                            .put("target", this.items.get(index));
                    Checks.valueNotNull("put(...)", jsonObject);
                    return jsonObject;
                }
            }
        } catch (Throwable thrown) {
            // A JSONException from put, and any cast or index failure, reaches the caller
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
