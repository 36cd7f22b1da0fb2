/*
 * Forwards id, context, payload and kind to DispatchTask and adds no code.
 */
package app.ui;

// The same merged action as DispatchTask (4 approves a trainer with the code, once the admin is authenticated).
public final class StudioAction extends DispatchTask {
    public StudioAction(long id, Object context, Object payload, int kind) {
        super(id, context, payload, kind);
    }
}
