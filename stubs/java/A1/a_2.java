package A1;

// Stands in for kotlin.ranges.IntProgression under its R8 name. Its iterator is the app's IntProgressionIterator
// (A1.b_2), whose hasNext field the code reads. The range names form one chain from here down to
// app.ranges.SteppedRange.
public class a_2 implements Iterable<Integer>, java.io.Serializable {
    public final int first;
    public final int last;
    public final int step;

    public a_2(int first, int last, int step) {
        // A step of Integer.MIN_VALUE is accepted here, unlike Kotlin's IntProgression, which
        // throws for it.
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.first = first;
        // The last element actually reached, as kotlin's getProgressionLastElement gives it.
        if (step > 0) {
            this.last = first >= last ? last : last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step);
        } else {
            this.last = first <= last ? last : last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step);
        }
        this.step = step;
    }

    @Override
    public kotlin.collections.IntIterator iterator() {
        return new app.ranges.IntSpanIterator(first, last, step);
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof a_2)) return false;
        a_2 o = (a_2) other;
        return (isEmpty() && o.isEmpty()) || (first == o.first && last == o.last && step == o.step);
    }

    @Override
    public int hashCode() {
        return isEmpty() ? -1 : 31 * (31 * first + last) + step;
    }

    @Override
    public String toString() {
        return step > 0 ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + -step;
    }
}
