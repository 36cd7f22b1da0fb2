/*
 * Enum of four service states; it holds no data or behaviour.
 */
package app.ui;

public enum ServiceState {
    HIDDEN,
    WORKING,
    WAIT_WIFI,
    PAUSED
}
