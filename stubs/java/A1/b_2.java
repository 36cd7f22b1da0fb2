package A1;

import java.util.NoSuchElementException;

// Stands in for kotlin.ranges.IntProgressionIterator under its R8 names: a = step, b = finalElement, c = hasNext,
// d = next; a() = nextInt(). hasNext is the same flag under the name the other spellings read.
public class b_2 extends kotlin.collections.IntIterator {
    public final int a;
    public final int b;
    public boolean c;
    public int d;
    public boolean hasNext;

    public b_2(int first, int last, int step) {
        this.a = step;
        this.b = last;
        this.c = step > 0 ? first <= last : first >= last;
        this.hasNext = c;
        this.d = c ? first : last;
    }

    public int a() {
        int value = d;
        if (value == b) {
            if (!c) throw new NoSuchElementException();
            c = false;
            hasNext = false;
        } else {
            d += a;
        }
        return value;
    }

    @Override
    public int nextInt() {
        return a();
    }

    @Override
    public boolean hasNext() {
        return c;
    }
}
