package app.collections;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.NoSuchElementException;

// Stands in for kotlin.collections.ArrayDeque, which is final and keeps its fields private: a ring buffer whose
// fields keep their R8 names, a = head, b = elementData, c = size (size is the same count under its own name).
// Its other names, collections.BoundedDeque and l1.g, are thin subclasses.
public class ObjectDeque extends AbstractList {
    public int a;
    public Object[] b = new Object[0];
    public int c;
    public int size;

    public int a() {
        return c;
    }

    @Override
    public int size() {
        return c;
    }

    private void setSize(int newSize) {
        c = newSize;
        size = newSize;
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity <= b.length) return;
        Object[] grown = new Object[Math.max(minCapacity, b.length < 5 ? 10 : b.length + (b.length >> 1))];
        for (int i = 0; i < c; i++) {
            grown[i] = b[(a + i) % b.length];
        }
        b = grown;
        a = 0;
    }

    private int index(int i) {
        return (a + i) % b.length;
    }

    public void addFirst(Object element) {
        ensureCapacity(c + 1);
        a = (a - 1 + b.length) % b.length;
        b[a] = element;
        setSize(c + 1);
    }

    public void addLast(Object element) {
        ensureCapacity(c + 1);
        b[index(c)] = element;
        setSize(c + 1);
    }

    @Override
    public boolean add(Object element) {
        addLast(element);
        return true;
    }

    @Override
    public void add(int i, Object element) {
        if (i == c) {
            addLast(element);
            return;
        }
        if (i < 0 || i > c) throw new IndexOutOfBoundsException("index: " + i + ", size: " + c);
        addLast(null);
        for (int j = c - 1; j > i; j--) {
            b[index(j)] = b[index(j - 1)];
        }
        b[index(i)] = element;
    }

    public Object removeFirst() {
        if (c == 0) throw new NoSuchElementException("ArrayDeque is empty.");
        Object element = b[a];
        b[a] = null;
        a = (a + 1) % b.length;
        setSize(c - 1);
        return element;
    }

    public Object removeLast() {
        if (c == 0) throw new NoSuchElementException("ArrayDeque is empty.");
        int last = index(c - 1);
        Object element = b[last];
        b[last] = null;
        setSize(c - 1);
        return element;
    }

    @Override
    public Object remove(int i) {
        Object element = get(i);
        for (int j = i; j < c - 1; j++) {
            b[index(j)] = b[index(j + 1)];
        }
        b[index(c - 1)] = null;
        setSize(c - 1);
        return element;
    }

    @Override
    public Object get(int i) {
        if (i < 0 || i >= c) throw new IndexOutOfBoundsException("index: " + i + ", size: " + c);
        return b[index(i)];
    }

    @Override
    public Object set(int i, Object element) {
        Object old = get(i);
        b[index(i)] = element;
        return old;
    }

    @Override
    public boolean isEmpty() {
        return c == 0;
    }

    @Override
    public void clear() {
        Arrays.fill(b, null);
        a = 0;
        setSize(0);
    }
}
