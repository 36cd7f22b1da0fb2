package text;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class StringTrim extends app.text.StringUtils {
}
