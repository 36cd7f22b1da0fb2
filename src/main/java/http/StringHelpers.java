package http;

/** The outlined string helpers under the name this package uses (see app.text.TextUtils2). */
public class StringHelpers extends app.text.TextUtils2 {
}
