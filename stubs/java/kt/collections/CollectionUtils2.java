package kt.collections;

// Stands in for kotlin.collections.CollectionsKt under another name (see app/collections/CollectionUtils.java).
public class CollectionUtils2 extends app.collections.CollectionUtils {
}
