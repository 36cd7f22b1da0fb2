package app.common;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class StringUtils extends app.text.StringUtils {
}
