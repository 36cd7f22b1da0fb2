/*
 * Adds nothing to IndexedListener; the kind and holder pass through unchanged.
 */
package app.ui;

// The same merged dialog listener as IndexedListener (kinds 1 to 5), under the name its callers use.
public final class DialogActionListener3 extends IndexedListener {
    public DialogActionListener3(int kind, Object holder) {
        super(kind, holder);
    }
}
