package collections;

// Stands in for kotlin.collections.CollectionsKt under another name (see app/collections/CollectionUtils.java).
public class Iterables extends app.collections.CollectionUtils {
}
