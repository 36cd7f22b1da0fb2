/*
 * Mutable serializable box for one long, printed as its decimal value.
 */
package app.intrinsics;

import java.io.Serializable;

public final class LongHolder implements Serializable {
    public long value;

    @Override // java.lang.Object
    public final String toString() {
        return String.valueOf(this.value);
    }
}
