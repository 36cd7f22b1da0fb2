/*
 * Holds one boolean whose writes all threads see through volatile.
 */
package app.ui;

public final class Flag {
    public volatile boolean value;
}
