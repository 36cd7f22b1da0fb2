/*
 * Passes the flag, the follow-up function and the mode unchanged to AvatarCallback; it overrides
 * nothing.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

// The same merged callback as AvatarCallback in its (boolean, Function1, int) form (1: an avatar
// was removed).
public final class ForwardingCallback extends AvatarCallback {
    public ForwardingCallback(boolean flag, Function1 then, int mode) {
        super(flag, then, mode);
    }
}
