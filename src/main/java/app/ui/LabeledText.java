/*
 * Pairs a fixed label with text that can be replaced later.
 */
package app.ui;

public final class LabeledText {
    public final String label;
    public String text;

    public LabeledText(String label, String text) {
        this.label = label;
        this.text = text;
    }

}
