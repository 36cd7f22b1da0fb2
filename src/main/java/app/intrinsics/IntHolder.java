/*
 * Mutable serializable box for one int, printed as its decimal value.
 */
package app.intrinsics;

import java.io.Serializable;

public final class IntHolder implements Serializable {
    public int value;

    @Override // java.lang.Object
    public final String toString() {
        return String.valueOf(this.value);
    }
}
