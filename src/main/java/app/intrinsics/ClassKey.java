/*
 * Wraps a Class as a TypeProvider key. Its hash is the wrapped class's hash, and equality compares
 * wrapped classes through Checks.areEqual, so two keys for one class match in hash-based
 * collections.
 */
package app.intrinsics;

public final class ClassKey implements TypeProvider {
    public final Class type;

    public ClassKey(Class cls) {
        this.type = cls;
    }

    @Override
    public final Class getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ClassKey) {
            ClassKey classReference = (ClassKey) obj;
            if (Checks.areEqual(this.type, classReference.type)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        // For example, a key for String prints "class java.lang.String (Kotlin reflection is not
        // available)".
        return this.type + " (Kotlin reflection is not available)";
    }
}
