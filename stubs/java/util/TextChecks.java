package util;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class TextChecks extends app.text.StringUtils {
}
