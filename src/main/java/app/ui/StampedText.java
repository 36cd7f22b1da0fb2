/*
 * Immutable holder of an id, a code and a name. The constructor takes the name second and the code
 * third.
 */
package app.ui;

public final class StampedText {
    public final long id;
    public final String code;
    public final String name;

    public StampedText(long j, String str, String str2) {
        this.name = str;
        this.id = j;
        this.code = str2;
    }
}
