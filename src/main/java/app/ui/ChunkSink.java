/*
 * Adds nothing to DispatchFunction; target, kind and extra pass through unchanged.
 */
package app.ui;

// The same merged function as DispatchFunction (3 hands the board's transcript to its page).
public final class ChunkSink extends DispatchFunction {
    public ChunkSink(Object target, int kind, Object extra) {
        super(target, kind, extra);
    }
}
