package collections;

// Stands in for kotlin.collections.MapsKt under another name (see app/collections/MapOps.java).
public class Maps extends app.collections.MapOps {
}
