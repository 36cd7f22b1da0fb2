/*
 * Only a constructor, which forwards target, kind and extra unchanged to DispatchFunction.
 */
package app;

import app.ui.DispatchFunction;

// The same merged function as DispatchFunction (16 keeps the heard text and opens the latch).
public final class LatchCallback extends DispatchFunction {
    public LatchCallback(Object target, int kind, Object extra) {
        super(target, kind, extra);
    }
}
