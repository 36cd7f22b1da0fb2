package app.ui;

/** Call state. */
public enum CallState2 { IDLE, REQUESTING, TALKING }
