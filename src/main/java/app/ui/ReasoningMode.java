/*
 * Three reasoning settings, OFF, THINK and WORK, in that ordinal order.
 */
package app.ui;

public enum ReasoningMode {
    OFF, THINK, WORK
}
