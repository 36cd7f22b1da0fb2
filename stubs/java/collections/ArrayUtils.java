package collections;

// Stands in for kotlin.collections.ArraysKt under another name (see app/collections/ArrayUtils.java).
public class ArrayUtils extends app.collections.ArrayUtils {
}
