/*
 * One static DialogHolder is shared by every caller, and the private constructor keeps the class
 * from being instantiated.
 */
package app.ui;

import app.dialog.DialogHolder;

/** The update result dialog, held while it is showing after a return from the installer. */
public final class UpdateState {
    public static final DialogHolder holder = new DialogHolder();

    private UpdateState() {
    }
}
