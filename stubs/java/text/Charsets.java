package text;

// Stands in for kotlin.text.Charsets under another name (see app/text/Charsets.java).
public class Charsets extends app.text.Charsets {
}
