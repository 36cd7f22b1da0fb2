/*
 * Forwards target, kind and arg to ActionTask2 unchanged; what it does depends entirely on kind.
 */
package app.ui;

// The same merged action as ActionTask2 (5 reads the picked files' names and sizes, 6 opens one for upload, 11 deletes stale voice packs).
public final class ReplyTarget extends ActionTask2 {
    public ReplyTarget(Object target, int kind, Object arg) {
        super(target, kind, arg);
    }
}
