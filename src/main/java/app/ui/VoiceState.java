/*
 * Five voice states, declared in order from NONE to RETRY_LATER.
 */
package app.ui;

public enum VoiceState {
    NONE,
    VOICE,
    ASR,
    WAIT_WIFI,
    RETRY_LATER;
}
