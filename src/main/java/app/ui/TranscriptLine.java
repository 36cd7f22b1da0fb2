/*
 * Immutable value pairing a transcript text with its RowType. Equality, hashing and the printed
 * form all use both fields.
 */
package app.ui;

import app.intrinsics.Checks;

public final class TranscriptLine {
    public final RowType kind;
    public final String text;

    public TranscriptLine(String str, RowType rowType) {
        // Only text is checked for null; kind must also be non-null for hashCode, which calls
        // kind.hashCode().
        Checks.checkNotNullParameter("text", str);
        this.text = str;
        this.kind = rowType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TranscriptLine)) {
            return false;
        }
        TranscriptLine transcriptLine = (TranscriptLine) obj;
        if (Checks.areEqual(this.text, transcriptLine.text)) {
            // Text is compared by value, while kind is compared with ==, by reference.
            return this.kind == transcriptLine.kind;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 × the text hash plus the kind hash, built from the same two fields equals
        // uses.
        return this.kind.hashCode() + (this.text.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Line(text=" + this.text + ", kind=" + this.kind + ")";
    }
}
