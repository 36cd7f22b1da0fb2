package kt.text;

// Stands in for kotlin.text.StringsKt under another name (see app/text/StringUtils.java).
public class StringNumbers extends app.text.StringUtils {
}
