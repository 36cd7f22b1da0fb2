package B1;

// Stands in for kotlin.reflect.KClass under its R8 name (only a parameter type in the code).
public interface a_2 {
}
