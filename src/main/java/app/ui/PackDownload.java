/*
 * Four download outcomes for a pack; keep this order, since callers switch on the ordinals.
 */
package app.ui;

/**
 * What VoicePacks.refreshState decides for the chosen library pack. The declaration order fixes each
 * constant's ordinal, which refreshState switches on (1 starts a download, 3 schedules a retry).
 */
public enum PackDownload {
    NONE,
    NOW,
    WAIT_WIFI,
    LATER
}
