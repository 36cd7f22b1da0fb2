package collections;

// Stands in for kotlin.collections.ArrayDeque under another name (see app/collections/ObjectDeque.java).
public class BoundedDeque extends app.collections.ObjectDeque {
}
