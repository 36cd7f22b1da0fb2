package app.ranges;

// Stands in for kotlin.ranges.IntProgressionIterator under another name: one link of the chain (see A1/b_2.java).
public class IndexIterator extends app.ranges.IntIterator {
    public IndexIterator(int first, int last, int step) {
        super(first, last, step);
    }

    public int nextIndex() {
        return a();
    }
}
