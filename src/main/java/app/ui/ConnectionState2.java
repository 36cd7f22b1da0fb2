/*
 * Lists the connection states, from OFF through FAILED.
 */
package app.ui;

public enum ConnectionState2 {
    OFF,
    CONNECTING,
    ONLINE,
    MAC_OFFLINE,
    REGION,
    UNPAIRED,
    FAILED
}
