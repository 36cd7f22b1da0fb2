package C1;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.sequences.Sequence;

// Stands in for kotlin.sequences.ConstrainedOnceSequence under its R8 name: a sequence that can be iterated once.
public class a_2 implements Sequence<Object> {
    private final AtomicReference<Sequence<Object>> sequenceRef;

    public a_2(Sequence sequence) {
        this.sequenceRef = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator<Object> iterator() {
        Sequence<Object> sequence = sequenceRef.getAndSet(null);
        if (sequence == null) throw new IllegalStateException("This sequence can be consumed only once.");
        return sequence.iterator();
    }
}
