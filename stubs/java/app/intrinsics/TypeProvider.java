package app.intrinsics;

// Stands in for kotlin.jvm.internal.ClassBasedDeclarationContainer: getType() = getJClass().
public interface TypeProvider {
    Class getType();
}
