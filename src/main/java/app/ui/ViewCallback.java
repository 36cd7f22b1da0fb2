/*
 * A constructor only: target, kind and extra go straight to DispatchFunction.
 */
package app.ui;

// The same merged function as DispatchFunction (4 shows the call entry when the service is on).
public final class ViewCallback extends DispatchFunction {
    public ViewCallback(Object target, int kind, Object extra) {
        super(target, kind, extra);
    }
}
