package app.text;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class PrefUtils extends app.text.StringUtils {
}
