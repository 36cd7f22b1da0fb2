package util;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class NumberUtils extends app.text.StringUtils {
}
