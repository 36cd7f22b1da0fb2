package app.collections;

// Stands in for kotlin.collections.CollectionsKt under another name (see app/collections/CollectionUtils.java).
public class Lists extends app.collections.CollectionUtils {
}
