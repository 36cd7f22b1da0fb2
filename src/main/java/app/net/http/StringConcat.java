package app.net.http;

/** The outlined string helpers under the name this package uses (see app.text.TextUtils2). */
public class StringConcat extends app.text.TextUtils2 {
}
