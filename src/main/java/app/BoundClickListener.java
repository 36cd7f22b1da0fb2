/*
 * Adds only a constructor, which forwards target, mode and payload in the same order to
 * ActionClickListener8.
 */
package app;

import app.ui.ActionClickListener8;

// The same merged click listener as ActionClickListener8 (11 switches the studio mode).
public final class BoundClickListener extends ActionClickListener8 {
    public BoundClickListener(Object target, int mode, Object payload) {
        super(target, mode, payload);
    }
}
