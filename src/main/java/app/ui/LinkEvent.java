/*
 * Seven link event kinds, whose ordinals follow the listed order.
 */
package app.ui;

public enum LinkEvent {
    KEY,
    RELEASE,
    PAUSE,
    LINK_LOST,
    INTERRUPTED,
    MAX,
    OTHER
}
