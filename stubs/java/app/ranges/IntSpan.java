package app.ranges;

// Stands in for kotlin.ranges.IntRange under another name: one link of the range chain (see A1/a_2.java).
public class IntSpan extends app.ranges.IndexRange {
    public IntSpan(int first, int last, int step) {
        super(first, last, step);
    }

    public IntSpan(int first, int last) {
        super(first, last, 1);
    }
}
