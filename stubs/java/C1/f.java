package C1;

import java.util.Iterator;
import kotlin.sequences.Sequence;

// Stands in for the Sequence that Iterator.asSequence() builds (SequencesKt...$asSequence$$inlined$Sequence$1),
// under its R8 name; the first argument is R8's merge id (0).
public class f implements Sequence<Object> {
    private final Iterator<Object> iterator;

    public f(int kind, Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<Object> iterator() {
        return iterator;
    }
}
