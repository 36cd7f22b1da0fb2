/*
 * Holds one parsed line of a flow card, unchangeable once built; every value is stored exactly as
 * the constructor receives it.
 */
package app.ui;

import java.util.List;

/** One line of a flow card: a past step, the current one ("now") or a planned one. */
public final class FlowEntry {
    public final long time;
    public final String text;
    public final String note;
    // The tone of the line: "plan", "now" or the server's tone of a past step.
    public final String kind;
    // (name, url) pairs of the files attached to the step.
    public final List files;

    /**
     * The files list is kept by reference, not copied, so later changes to that list show in this
     * entry.
     */
    public FlowEntry(final long time, final String text, final String note, final String kind, final List files) {
        this.time = time;
        this.text = text;
        this.note = note;
        this.kind = kind;
        this.files = files;
    }
}
