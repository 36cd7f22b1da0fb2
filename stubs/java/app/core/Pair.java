package app.core;

// Stands in for kotlin.Pair, which is final and keeps its fields private: the app's one Pair type. Its other names
// (k1.a_2, app.lang.Pair, kt.Pair ...) are a chain of thin subclasses, a value passing as every name above its own:
// the names that read pairs made elsewhere (app.kt.Pair, common.Pair, k1.Pair) stand above k1.a_2, the names that
// only make pairs below it. a and b are the R8 names of first and second.
public class Pair<A, B> implements java.io.Serializable {
    public final A first;
    public final B second;
    public final A a;
    public final B b;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
        this.a = first;
        this.b = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public A component1() {
        return first;
    }

    public B component2() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) return false;
        Pair p = (Pair) obj;
        return java.util.Objects.equals(first, p.first) && java.util.Objects.equals(second, p.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
