/*
 * Only forwards target, kind and extra to the DispatchFunction constructor.
 */
package app.ui;

// The same merged function as DispatchFunction (5 opts a call contact back in).
public final class ActivityLambda extends DispatchFunction {
    public ActivityLambda(Object target, int kind, Object extra) {
        super(target, kind, extra);
    }
}
