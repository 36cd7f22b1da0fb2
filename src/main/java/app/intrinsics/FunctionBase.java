package app.intrinsics;

import java.io.Serializable;

/**
 * A base implementation for function objects.
 *
 * <p>This class serves as a superclass for generated function objects (e.g., for lambdas).
 * It provides the arity (number of parameters) and a standardized {@link #toString()} method.
 */
public abstract class FunctionBase implements Serializable {

    /**
     * The number of parameters the function accepts.
     */
    private final int arity;

    /**
     * Constructs a {@link FunctionBase} with the specified arity.
     *
     * @param arity The number of parameters the function accepts.
     */
    public FunctionBase(int arity) {
        // Arity is fixed at construction and never changes.
        this.arity = arity;
    }

    /**
     * Returns the number of parameters the function accepts.
     *
     * @return The arity of the function.
     */
    public int getArity() {
        return this.arity;
    }

    /**
     * Returns a string representation of this function, built from its first
     * generic interface.
     *
     * @return A string representation of this function.
     */
    @Override // java.lang.Object
    public String toString() {
        // Reading factory throws NullPointerException if it is null. The next step needs the
        // runtime class to declare at least one interface directly, or index 0 is out of bounds.
        Reflection.factory.getClass();
        // Get the string representation of the generic interface (e.g., "kotlin.jvm.functions.Function0<T>").
        String string = getClass().getGenericInterfaces()[0].toString();

        // Remove the "kotlin.jvm.functions." prefix for a cleaner representation.
        if (string.startsWith("kotlin.jvm.functions.")) {
            // Other interface names, e.g. java.lang.Runnable, keep their full name.
            string = string.substring(21); // Length of "kotlin.jvm.functions."
        }

        Checks.checkNotNullExpressionValue("renderLambdaToString(...)", string);
        return string;
    }
}
