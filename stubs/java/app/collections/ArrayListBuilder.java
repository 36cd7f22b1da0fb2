package app.collections;

// Stands in for kotlin.collections.builders.ListBuilder under another name (see m1/c_2.java).
public class ArrayListBuilder extends m1.c_2 {
    public ArrayListBuilder(int initialCapacity) {
        super(initialCapacity);
    }
}
