package A1;

// Stands in for kotlin.ranges.IntRange under its R8 name: new c_2(first, last, 1) is first..last.
public class c_2 extends a_2 {
    public c_2(int first, int last, int step) {
        // The step argument is ignored and 1 is always used; Kotlin's IntRange has only a (start,
        // endInclusive) constructor.
        super(first, last, 1);
    }

    public c_2(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
