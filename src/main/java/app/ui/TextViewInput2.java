/*
 * Forwards target, kind and arg to ActionTask2; kind decides the action.
 */
package app.ui;

// The same merged action as ActionTask2 (0 posts an admin reply to the feedback).
public final class TextViewInput2 extends ActionTask2 {
    public TextViewInput2(Object target, int kind, Object arg) {
        super(target, kind, arg);
    }
}
