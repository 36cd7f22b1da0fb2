package app.ranges;

// Stands in for kotlin.ranges.IntRange under another name: one link of the range chain (see A1/a_2.java).
public class SteppedRange extends app.ranges.IntSpan {
    public SteppedRange(int first, int last, int step) {
        super(first, last, step);
    }

    public SteppedRange(int first, int last) {
        super(first, last, 1);
    }
}
