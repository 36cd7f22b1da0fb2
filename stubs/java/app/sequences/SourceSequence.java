package app.sequences;

import java.io.BufferedReader;
import java.util.Iterator;
import kotlin.sequences.Sequence;

// Stands in for kotlin.io.LinesSequence (what BufferedReader.lineSequence() builds): the lines of the reader. The
// first argument is R8's merge id.
public class SourceSequence implements Sequence<Object> {
    private final BufferedReader reader;

    /**
     * kind is ignored; every instance yields the reader's lines.
     */
    public SourceSequence(int kind, BufferedReader reader) {
        this.reader = reader;
    }

    @Override
    public Iterator<Object> iterator() {
        return (Iterator) kotlin.io.TextStreamsKt.lineSequence(reader).iterator();
    }
}
