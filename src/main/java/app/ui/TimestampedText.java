/*
 * Immutable value holding a text, a long time value and a label; the constructor takes the time
 * first.
 */
package app.ui;

public final class TimestampedText {

    public final String text;
    public final long time;
    public final String label;

    public TimestampedText(long time, String str, String str2) {
        this.text = str;
        this.time = time;
        this.label = str2;
    }
}
