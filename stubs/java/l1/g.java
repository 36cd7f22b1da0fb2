package l1;

// Stands in for kotlin.collections.ArrayDeque under its R8 name (see app/collections/ObjectDeque.java).
public class g extends collections.BoundedDeque {
}
