package app.sequences;

// Stands in for kotlin.sequences.ConstrainedOnceSequence under another name (see C1/a_2.java).
public class OnceSequence extends C1.a_2 {
    public OnceSequence(kotlin.sequences.Sequence sequence) {
        super(sequence);
    }
}
