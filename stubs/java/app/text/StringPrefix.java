package app.text;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class StringPrefix extends app.text.StringUtils {
}
