/*
 * Passes the rejected flag, the exception and the failed HTTP response unchanged to AvatarTask's
 * three-argument constructor, and adds nothing else.
 */
package app.ui;

import app.common.HttpFailure;

// The same action as AvatarTask in its (boolean, Exception, HttpFailure) form: the socket failed
// (rejected is true for HTTP 401).
public final class FailureEvent extends AvatarTask {
    public FailureEvent(boolean rejected, Exception error, HttpFailure response) {
        super(rejected, error, response);
    }
}
