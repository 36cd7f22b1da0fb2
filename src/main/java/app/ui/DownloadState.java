/*
 * Names four download states: none, available, downloading and ready.
 */
package app.ui;

public enum DownloadState {
    NONE,
    AVAILABLE,
    DOWNLOADING,
    READY
}
