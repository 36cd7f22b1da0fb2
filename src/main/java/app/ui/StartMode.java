/*
 * Declares four start modes with no fields or behavior: NONE, NOW, WAIT_WIFI and LATER.
 */
package app.ui;

    public enum StartMode {
        NONE,
        NOW,
        WAIT_WIFI,
        LATER
    }
