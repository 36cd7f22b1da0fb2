/*
 * Lists the login outcomes: NONE, LOGIN, NO_INTERNET and OK.
 */
package app.ui;

public enum LoginResult {
    NONE,
    LOGIN,
    NO_INTERNET,
    OK
}
