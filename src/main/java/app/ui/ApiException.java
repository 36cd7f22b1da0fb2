/*
 * Checked exception for a failed API call; beyond the message, it keeps the numeric code, a reason
 * string and the reply's JSON body.
 */
package app.ui;

public final class ApiException extends Exception {
    public final int code;
    public final String reason;
    public final org.json.JSONObject body;
    /**
     * The message goes to Exception, and the other three values are stored as given, including
     * null.
     */
    public ApiException(String msg, int code, String reason, org.json.JSONObject body) {
        super(msg); this.code = code; this.reason = reason; this.body = body;
    }
}
