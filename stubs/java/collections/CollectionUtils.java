package collections;

// Stands in for kotlin.collections.CollectionsKt under another name (see app/collections/CollectionUtils.java).
public class CollectionUtils extends app.collections.CollectionUtils {
}
