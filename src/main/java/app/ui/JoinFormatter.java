/*
 * Only passes its kind to ActionHandler2, which does the formatting; nothing is overridden here.
 */
package app.ui;

// The same merged function as ActionHandler2 (3 formats a hex byte, 14 a memory fact line); not app.net.http.JoinFormatter.
public final class JoinFormatter extends ActionHandler2 {
    public JoinFormatter(int kind) {
        super(kind);
    }
}
