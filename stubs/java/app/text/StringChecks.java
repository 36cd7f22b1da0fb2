package app.text;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class StringChecks extends app.text.StringUtils {
}
