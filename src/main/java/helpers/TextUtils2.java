package helpers;

/** The outlined string helpers under the name this package uses (see app.text.TextUtils2). */
public class TextUtils2 extends app.text.TextUtils2 {
}
