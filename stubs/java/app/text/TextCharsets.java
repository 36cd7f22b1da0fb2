package app.text;

// Stands in for kotlin.text.Charsets under another name (see app/text/Charsets.java).
public class TextCharsets extends app.text.Charsets {
}
