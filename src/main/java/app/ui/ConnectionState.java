/*
 * Lists five connection states, OK, CONNECTING, NO_NETWORK, SERVER_DOWN and OFF, with no extra
 * data.
 */
package app.ui;

public enum ConnectionState {
    OK,
    CONNECTING,
    NO_NETWORK,
    SERVER_DOWN,
    OFF;

}
