package collections;

// Stands in for kotlin.collections.AbstractCollection (its toString names itself "(this Collection)").
public abstract class BaseCollection extends kotlin.collections.AbstractCollection<Object> {
}
